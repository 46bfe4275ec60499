/*
 * A plain stand-in for Umeng's com.umeng.update.UmengUpdateAgent, written for this project (the
 * Umeng update SDK is served by no Maven registry). It lets the code run: there is no update
 * service and no network, so no check is made and no update is ever offered.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
	}
}
