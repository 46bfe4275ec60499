/*
 * Reads and writes booleans and strings in one private SharedPreferences file, which sp() opens
 * afresh on each call. Every put uses commit, so the value is written to storage before the method
 * returns.
 */
package com.fenvetec.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept between runs, in the preferences file "config" (the file LoginActivity also
 * writes directly).
 */
public class CacheUtils {
	/**
	 * Changing this name would leave the values already stored in the old file unread.
	 */
	private static final String NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}
}
