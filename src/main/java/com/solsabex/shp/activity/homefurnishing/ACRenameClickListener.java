/*
 * Validates the new name typed into inputDialog and posts a rename request. ACRenameHandler
 * applies the name locally only after the server reports success.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.view.View;
import android.widget.Toast;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.R;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class ACRenameClickListener implements View.OnClickListener {

	ACRenameClickListener(RemoteControlACActivity a) {
		super();
		this.activity = a;
	}

	final RemoteControlACActivity activity;

	public void onClick(View v) {
		DebugLog.log("RemoteControlACActivity--doModify--保存新名称");
		String name = this.activity.inputDialog.getNameInput().getText()
				.toString().trim();
		// Length is checked after trim, so three spaces give length 0 and show the name error; 1
		// to 30 characters pass.
		if (name.length() < 1 || name.length() > 30) {
			Toast.makeText(this.activity, R.string.homeFurnishing_name_err,
					Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = RequestParamsFactory.createUserParams();
		params.put("id", this.activity.homeFurnishing.getId());
		params.put("name", name);
		// The handler gets the trimmed name so it can set it on homeFurnishing once the reply
		// reports success.
		ACRenameHandler h = new ACRenameHandler(this, name);
		HttpHelper.postJsonWithParams(UrlBuilder
				.buildUrl("/open/device/smart-home!open_update.action"), params, h);
		// 提示开始保存
		this.activity.inputDialog.updateMessageRes(true,
				R.string.base_save_loading);
	}
}
