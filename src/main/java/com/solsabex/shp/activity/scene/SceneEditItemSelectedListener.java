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
		// Entries with no library name get the terminal command list, the others the AC mode
		// list. A null entry leaves the lists as they were.
		RcBaseEntity entity = (RcBaseEntity)activity.hfSpinner.getItemAtPosition(pos);
		if (entity != null) {
			activity.fillActionList(entity.getLibraryName() == null);
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
