package com.solsabex.shp.activity.scene;

import android.view.View;
import android.widget.AdapterView;

import com.solsabex.shp.entity.RcBaseEntity;

class SceneEditItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final SceneEditActivity activity;
	
	SceneEditItemSelectedListener(SceneEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The timeout field is shown only for entries with no library name. A null entry leaves
		// the current visibility as it was.
		RcBaseEntity entity = (RcBaseEntity)activity.hfSpinner.getItemAtPosition(pos);
		if (entity != null) {
			if (entity.getLibraryName() == null) {
				SceneEditActivity.setTimeoutVisible(activity,true);
			} else {
				SceneEditActivity.setTimeoutVisible(activity,false);
			}
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> adArg0) {
		
	}

}
