/*
 * Wraps one private SharedPreferences file, named by NAME, with typed getters and setters. Missing
 * keys read as -1, "" or false, and each setter commits synchronously and returns whether the
 * write succeeded.
 */
package com.selnolin.clcw.hnyc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	private static final String NAME = "hnyc";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key) {
		// The default of -1 lets callers tell an absent int from a stored 0.
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static boolean putInt(Context context, String key, int value) {
		return sp(context).edit().putInt(key, value).commit();
	}

	public static boolean putString(Context context, String key, String value) {
		return sp(context).edit().putString(key, value).commit();
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return sp(context).edit().putBoolean(key, value).commit();
	}
}
