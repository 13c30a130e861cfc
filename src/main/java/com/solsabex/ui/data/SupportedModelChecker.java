/*
 * Reports whether a model string is one of two fixed supported keys; a null or unknown model
 * returns false.
 */
package com.solsabex.ui.data;

import java.util.HashMap;
import java.util.Map;

public class SupportedModelChecker {
	
	private final static Map<String, String> modelMap = new HashMap<String, String>();
	
	static {
		modelMap.put("VL607", "2");
		modelMap.put("VL610", "2");
	}

	public static boolean isSupportedModel(String model) {
		try {
			return modelMap.get(model) != null;
		} catch (Exception e) {
			return false;
		}
	}

}
