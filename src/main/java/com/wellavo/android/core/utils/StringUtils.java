package com.wellavo.android.core.utils;

public class StringUtils {

	/**
	 * True for null, "" and blanks only.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
