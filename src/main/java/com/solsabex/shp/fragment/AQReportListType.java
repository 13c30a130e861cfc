/*
 * Gson type token whose getType() yields the full List<AQReport> type, so Gson can deserialize a
 * JSON array into typed AQReport elements.
 */
package com.solsabex.shp.fragment;

import com.google.gson.reflect.TypeToken;
import com.solsabex.shp.entity.AQReport;

import java.util.List;

class AQReportListType extends TypeToken<List<AQReport>> {
	final ReportFragmentLoadHandler handler;
	
	AQReportListType(ReportFragmentLoadHandler handler) {
		super();
		this.handler = handler;
	}
}
