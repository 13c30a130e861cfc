/*
 * Turns the leading hex bytes into "major.minor" text, or an empty string when the input is too
 * short or not hex.
 */
package com.app.util;

/**
 * 解析软件版本 SoftwareVersionParser
 * 
 * 
 */
public class VersionParser {

	public static String parseShortVersion(String hex) {
		String result = "";
		try {
			Integer major = Integer.valueOf(hex.substring(0, 2), 16);
			Integer minor = Integer.valueOf(hex.substring(2, 4), 16);

			// byte有负数
			if (major.intValue() >= 128) {
				// The major reads as a signed byte, while the minor keeps only its magnitude:
				// "FF02" gives "-1.2" and "01FF" gives "1.1".
				major = major | 0xFFFFFF00;
			}
			if (minor.intValue() >= 128) {
				minor = Math.abs(minor | 0xFFFFFF00);
			}
			result = major + "." + minor;
		} catch (Exception e) {
		}
		return result;
	}

	public static String parseLongVersion(String hex) {
		String result = "";
		try {
			// Three bytes form the major: "00010203" gives "258.3".
			Integer major = Integer.valueOf(hex.substring(0, 6), 16);
			Integer minor = Integer.valueOf(hex.substring(6, 8), 16);
			result = major + "." + minor;
		} catch (Exception e) {
		}
		return result;
	}
}
