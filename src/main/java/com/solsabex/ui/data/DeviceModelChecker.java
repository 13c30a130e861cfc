/*
 * Tells whether a model string is one of two fixed keys. Only a key's presence matters, the mapped
 * values are never read, and null returns false.
 */
package com.solsabex.ui.data;

import java.util.HashMap;
import java.util.Map;

public class DeviceModelChecker {

	private final static Map<String, String> modelMap = new HashMap<String, String>();

	static {
		modelMap.put("VL606", "1");
		modelMap.put("VL610", "2");
	}

	public static boolean isKnownModel(String model) {
		try {
			return modelMap.get(model) != null;
		} catch (Exception e) {
			return false;
		}
	}

}
