/*
 * A plain stand-in for JPush's cn.jpush.android.api.JPushInterface, written for this project (the
 * JPush client is served by no Maven registry). It lets the code run: there is no push service and
 * no network, so init and onResume do nothing and no push message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}
}
