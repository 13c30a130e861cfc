/*
 * Validates and sends a new appliance name from RemoteControlAPActivity's edit dialog. The trimmed
 * input must be 1 to 30 characters; otherwise a toast appears and nothing is sent. A valid name is
 * posted with the id to the update endpoint, and ModifyNameResponseHandler receives the reply
 * together with that name.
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

class SaveNameClickListener implements View.OnClickListener {
	final RemoteControlAPActivity activity;

	 SaveNameClickListener(RemoteControlAPActivity activity){
		this.activity=activity;
		}

	 @Override
	public void onClick(View view) {
			DebugLog.log("RemoteControlACActivity--doModify--保存新名称");
			// 获取输入数据
			String nameTemp = activity.editDialog.getNameInput().getText().toString()
					.trim();
			// 判断长度
			if (nameTemp.length() < 1||nameTemp.length() > 30) {
				Toast.makeText(activity,
						R.string.homeFurnishing_name_err,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 发送修改结果
			RequestParams params = RequestParamsFactory.createUserParams();
			params.put("id", activity.homeFurnishing.getId());
			params.put("name", nameTemp);
			ModifyNameResponseHandler modifyHandler = new ModifyNameResponseHandler(
					this, nameTemp);
			HttpHelper.postJsonWithParams(
					UrlBuilder.buildUrl("/open/device/smart-home!open_update.action"),
					params, modifyHandler);
			// 显示等待数据
			activity.editDialog.updateMessageRes(true, R.string.base_save_loading);
		}
	}
