package com.app.util;

/**
 * 解析软件版本 SoftwareVersionParser
 * 
 * 
 */
public class VersionParser {

	/**
	 * Reads the first two hex bytes as major.minor. A major of 80 hex or more becomes a signed
	 * byte, so "FF05" gives "-1.5". Any failure returns "".
	 */
	public static String parseShortVersion(String hex) {
		String result = "";
		try {
			Integer ball1 = Integer.valueOf(hex.substring(0, 2), 16);
			Integer ball2 = Integer.valueOf(hex.substring(2, 4), 16);

			// byte有负数
			if (ball1.intValue() >= 128) {
				ball1 = ball1 | 0xFFFFFF00;
			}
			if (ball2.intValue() >= 128) {
				// A high minor is made negative and then positive again, so "FF" gives 1 and "80"
				// gives 128.
				ball2 = Math.abs(ball2 | 0xFFFFFF00);
			}
			result = ball1 + "." + ball2;
		} catch (Exception e) {
		}
		return result;
	}

	public static String parseLongVersion(String hex) {
		String result = "";
		try {
			Integer ball1 = Integer.valueOf(hex.substring(0, 6), 16);
			Integer ball2 = Integer.valueOf(hex.substring(6, 8), 16);
			result = ball1 + "." + ball2;
		} catch (Exception e) {
		}
		return result;
	}
}
