package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.AdapterView;

class TerminalItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final DeviceFragment fragment;
	
	TerminalItemLongClickListener(DeviceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		fragment.selectedTerminal = fragment.terminals.get(position);
		fragment.selectedView = view;
		// longClicked true makes the info response open DeviceInfoActivity, even for an offline
		// device. Returning true consumes the press.
		fragment.longClicked = true;
		fragment.toggleMenu();
		return true;
	}
}
