/*
 * Copies the selected model's name into RemoteControlStudyActivity's name field each time a model
 * row is chosen. A null item, or a row without an id such as the blank first row, clears the field
 * instead. Exceptions are logged and not rethrown.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.app.util.DebugLog;
import com.solsabex.shp.entity.RcBaseEntity;

/**
 * 型号选择后填充名称
 *
 */
class ModelSelectListener implements OnItemSelectedListener {
	final RemoteControlStudyActivity activity;

	ModelSelectListener(RemoteControlStudyActivity activity) {
		this.activity=activity;
		}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// 选中的型号
			RcBaseEntity model=(RcBaseEntity)activity.modelSpinner.getItemAtPosition(position);
			if(model!=null && model.getId()!=null){
				activity.nameEdit.setText(model.getName());
			}else{
				activity.nameEdit.setText("");
			}
		} catch (Exception ex) {
			DebugLog.logException(ex);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
