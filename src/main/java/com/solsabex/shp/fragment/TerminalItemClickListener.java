package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.AdapterView;

class TerminalItemClickListener implements AdapterView.OnItemClickListener {
	
	final DeviceFragment fragment;
	
	TerminalItemClickListener(DeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Position indexes terminals directly. longClicked false makes the 806 info response open the
		// device screen.
		fragment.selectedTerminal = fragment.terminals.get(position);
		fragment.selectedView = view;
		fragment.longClicked = false;
		fragment.handler.sendMessage(fragment.handler.obtainMessage(806));
	}
}
