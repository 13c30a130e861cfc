package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.solsabex.shp.entity.HomeFurnishing;

import java.util.Map;

class HomeFurnishingItemClickListener implements AdapterView.OnItemClickListener {
	
	final HomeFurnishingFragment fragment;
	
	HomeFurnishingItemClickListener(HomeFurnishingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The row carries its furnishing (hidden entries have no row). longClicked is cleared, then 806
		// requests the online status for this item.
		fragment. selectedFurnishing = (HomeFurnishing) ((Map<?, ?>) parent.getItemAtPosition(position)).get("furnishing");
		fragment.selectedView = view;
		fragment.longClicked = false;
		fragment.handler.sendMessage(fragment.handler.obtainMessage(806));
	}
}
