/*
 * Loads the model spinner for a chosen manufacturer. When a manufacturer row with a non-null id is
 * selected, it asks the owning ManuallyAddActivity to reload its model list, adapter and spinner
 * for that id.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.app.util.DebugLog;
import com.solsabex.shp.entity.RcBaseEntity;

/**
 * 生产商选择后加载型号
 *
 */
class BrandSelectListener implements OnItemSelectedListener {
	final ManuallyAddActivity outerActivity;

	BrandSelectListener(ManuallyAddActivity activity) {
		outerActivity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read from manufacturerSpinner rather than parent. A placeholder row with a
		// null id is only skipped, so the current model list stays as it was.
		RcBaseEntity brandEntity = (RcBaseEntity) outerActivity.manufacturerSpinner
				.getItemAtPosition(position);
		if (brandEntity.getId() != null) {
			DebugLog.log("ManuallyAddActivity--选择了厂商=" + brandEntity);
			outerActivity.loadOptions(outerActivity.modelList, outerActivity.modelAdapter,
					outerActivity.modelSpinner, brandEntity.getId());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
