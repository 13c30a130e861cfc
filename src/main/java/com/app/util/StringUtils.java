/*
 * Holds a check that a string is non-null and has at least one char.
 */
package com.app.util;

public class StringUtils {

	/** 非null且长度大于0 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
