/*
 * A tap on a scene row selects that scene, clears longClicked and posts 806, which opens the scene
 * editor.
 */
package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.AdapterView;

class SceneItemClickListener implements AdapterView.OnItemClickListener {
	final SceneFragment fragment;
	
	SceneItemClickListener(SceneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes scenes directly because fillListData adds the rows in the same order.
		fragment.selectedScene = fragment.scenes.get(position);
		fragment.selectedView = view;
		fragment.longClicked = false;
		fragment.handler.sendMessage(fragment.handler.obtainMessage(806));
	}
}
