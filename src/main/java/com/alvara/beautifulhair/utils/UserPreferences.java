/*
 * Stores and reads back one string in a private preferences file.
 */
package com.alvara.beautifulhair.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The theme chosen on SexActivity, kept across starts. */
public class UserPreferences {
	private static final String PREF_NAME = "user";
	private static final String KEY_SEX = "sex";

	public static boolean saveSexPref(Context context, String sex) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether it succeeded.
		return pref.edit().putString(KEY_SEX, sex).commit();
	}

	public static String loadSexPref(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Gives "" when nothing was saved, the same as the initial Constants.sex.
		return pref.getString(KEY_SEX, "");
	}
}
