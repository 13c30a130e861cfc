/*
 * Shows a toast with the fragment's formatted label whenever a point on the line chart is
 * selected; deselection does nothing.
 */
package com.solsabex.shp.fragment;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PointValue;

class ReportChartSelectListener implements LineChartOnValueSelectListener {

	final ReportFragment fragment;
	
	ReportChartSelectListener(ReportFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onValueDeselected() {
		
	}

	@Override
	public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
		// The line and point indexes are not used; the label comes only from the PointValue.
		fragment.showToast(fragment.formatPointLabel(value));
	}
}
