/*
 * Dispatches HomeFurnishingFragment message codes on this handler's looper. 802 opens the remove
 * dialog, 805 reloads the list, 803 opens the edit dialog, and 806 requests the online status of
 * the selected item. Other codes are ignored.
 */
package com.solsabex.shp.fragment;

import android.os.Handler;
import android.os.Message;

class HomeFurnishingFragmentHandler extends Handler {
	
	final HomeFurnishingFragment fragment;
	
	HomeFurnishingFragmentHandler(HomeFurnishingFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 802:// 删除
			fragment.showRemoveDialog();
			break;
		case 805:// 刷新列表
			fragment.loadFurnishingList();
			break;
		case 803:
			fragment.showEditDialog();
			break;
		case 806:
			fragment.requestOnlineStatus();
			break;
		}
	}
}
