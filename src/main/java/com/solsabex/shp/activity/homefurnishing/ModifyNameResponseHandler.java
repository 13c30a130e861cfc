/*
 * Handles the rename reply for RemoteControlAPActivity. onSuccess stores the JSON, and onFinish
 * checks it. On success the activity result becomes 401, the held appliance and the title take the
 * name passed in by SaveNameClickListener, the edit dialog closes, and a toast confirms. A missing
 * reply or a false "success" shows the error inside the edit dialog and leaves it open for another
 * try.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

/**
 * 修改设备名称返回处理
 *
 */
class ModifyNameResponseHandler extends JsonHttpResponseHandler {
	final SaveNameClickListener outer;

	ModifyNameResponseHandler(SaveNameClickListener outer, String newName) {
		this.outer = outer;
		this.newName = newName;
	}

	private JSONObject response = null;
	private final String newName;

	@Override
	public void onFinish() {
		// The reply is handled unless the activity is finishing. The edit dialog, not the progress
		// dialog, carries the saving state.
		if (outer.activity.isFinishing()) {
			return;
		}
		// 处理返回值
		String operateText = outer.activity.getString(R.string.base_operate_err);
		try {
			if (response == null) {
				throw new Exception(operateText);
			}
			boolean success = JsonUtils.optBoolean(response, "success");
			String msg = JsonUtils.optString(response, "msg");
			if (!success) {
				throw new Exception(msg);
			}
			// 成功
			operateText = outer.activity.getText(R.string.base_operate_ok)
					.toString();
			outer.activity.setResult(401);
			// 设置显示新的家电名称
			outer.activity.homeFurnishing.setName(newName);
			outer.activity.setTopTitle(outer.activity.homeFurnishing.getName());
			outer.activity.editDialog.dismiss();
			outer.activity.showToast(operateText);
		} catch (Exception ex) {
			DebugLog.logException(ex);
			outer.activity.editDialog.updateMessageText(true, ex.getMessage());
		}
	}

	@Override
	public void onSuccess(JSONObject obj) {
		response = obj;
	}
}
