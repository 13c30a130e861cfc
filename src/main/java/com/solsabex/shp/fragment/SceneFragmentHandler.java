/*
 * Carries out SceneFragment's queued list actions on this handler's looper: 802 shows the delete
 * prompt, 805 reloads the scenes, and 806 opens the scene editor.
 */
package com.solsabex.shp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solsabex.shp.activity.scene.SceneEditActivity;

class SceneFragmentHandler extends Handler {

	final SceneFragment fragment;
	
	SceneFragmentHandler(SceneFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 802:// 删除
			fragment.confirmDelete();
			break;
		case 805:// 刷新列表
			fragment.loadScenes();
			break;
		case 806:// 编辑情景
			Bundle bundle = new Bundle();
			// Only the selected scene's id is passed. selectedScene must be set first, by an item
			// click or a long press.
			bundle.putString("id", fragment.selectedScene.getId());
			fragment.openActivityForResultWithBundle(SceneEditActivity.class, 11, bundle);
			break;
		}
	}
}
