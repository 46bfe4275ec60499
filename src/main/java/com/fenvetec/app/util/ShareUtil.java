package com.fenvetec.app.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a line of text through the system's share chooser.
 */
public class ShareUtil {

	public static void fenXiang(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, "发现一款好酒，快来看看吧！");
		// The chooser asks the user for an app each time, even when a default is set.
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
