package com.alvara.beautifulhair.utils;

public class StringUtils {
	/** True for null, empty or white space only. */
	public static boolean isBlank(String str) {
		// trim drops only characters up to U+0020; a full-width space counts as text.
		return str == null || str.trim().length() == 0;
	}
}
