/*
 * Reads one field from a JSON object and returns null or false instead of throwing.
 */
package com.app.util;

import org.json.JSONObject;

public class JsonUtils {

	public static String optString(JSONObject obj, String key) {
		String result = null;
		try {
			result = obj.getString(key);
		} catch (Exception ignored) {
		}
		return result;
	}

	public static Integer optInteger(JSONObject obj, String key) {
		Integer result = null;
		try {
			// The value is read as text and then parsed, so "12" gives 12 and "1.5" gives null.
			result = Integer.valueOf(obj.getString(key));
		} catch (Exception ignored) {
		}
		return result;
	}

	public static boolean optBoolean(JSONObject obj, String key) {
		boolean result = false;
		try {
			result = obj.getBoolean(key);
		} catch (Exception ignored) {
		}
		return result;
	}
}
