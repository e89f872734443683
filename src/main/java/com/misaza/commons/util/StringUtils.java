package com.misaza.commons.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * The int the string holds; 0 when it is blank or not a number.
	 */
	public static int strToInt(String str) {
		try {
			return isEmpty(str) ? 0 : Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
