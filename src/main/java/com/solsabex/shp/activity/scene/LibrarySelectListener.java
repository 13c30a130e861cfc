/*
 * Switches SceneAddActivity between power mode and library mode as the device spinner selection
 * changes. An entity with no library name turns power mode on, one with a name turns it off, and a
 * null item or an empty selection changes nothing.
 */
package com.solsabex.shp.activity.scene;

import android.view.View;
import android.widget.AdapterView;

import com.solsabex.shp.entity.RcBaseEntity;

class LibrarySelectListener implements AdapterView.OnItemSelectedListener {
	final SceneAddActivity activity;
	
	LibrarySelectListener(SceneAddActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The item is read from the activity's homeFurnishingSpinner at the given position rather
		// than from adapterView.
		RcBaseEntity library = (RcBaseEntity)this.activity.homeFurnishingSpinner.getItemAtPosition(position);
		if(library != null){
			if(library.getLibraryName() == null){
				this.activity.setPowerMode(true);
			}else{
				this.activity.setPowerMode(false);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		
	}

}
