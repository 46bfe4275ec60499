package com.fenvetec.app.util;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {

	/** Starts the screen cls from activity, with no extras. */
	public static void startActivity(Activity activity, Class<?> cls) {
		// An activity is used as the context, so no new-task flag is needed.
		activity.startActivity(new Intent(activity, cls));
	}
}
