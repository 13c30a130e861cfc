package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.AdapterView;

class HomeFurnishingItemClickListener implements AdapterView.OnItemClickListener {
	
	final HomeFurnishingFragment fragment;
	
	HomeFurnishingItemClickListener(HomeFurnishingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Position indexes furnishings directly. pending is cleared, then 806 requests the online
		// status for this item.
		fragment. selectedFurnishing = fragment.furnishings.get(position);
		fragment.rootView = view;
		fragment.pending = false;
		fragment.handler.sendMessage(fragment.handler.obtainMessage(806));
	}
}
