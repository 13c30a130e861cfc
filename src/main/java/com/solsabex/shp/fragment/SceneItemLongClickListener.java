/*
 * A long press selects the scene, sets longClicked and toggles the fragment's menu. doClick's
 * update and delete actions then act on this scene.
 */
package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.AdapterView;

class SceneItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final SceneFragment fragment;
	
	SceneItemLongClickListener(SceneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectedScene = fragment.scenes.get(position);
		fragment.selectedView = view;
		fragment.longClicked = true;
		fragment.toggleMenu();
		// Returning true consumes the long press.
		return true;
	}
}
