/*
 * Gson type token whose getType() yields List<Terminal>, letting Gson build typed Terminal
 * elements.
 */
package com.solsabex.shp.fragment;

import com.google.gson.reflect.TypeToken;
import com.solsabex.shp.entity.Terminal;

import java.util.List;

class TerminalListType extends TypeToken<List<Terminal>> {
	final DeviceFragment fragment;
	
	TerminalListType(DeviceFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
