/*
 * Interprets the delete reply. onSuccess only stores the parsed JSON, and onFinish decides the
 * outcome after the request ends either way. A missing body or a false "success" flag becomes an
 * exception whose message appears in the progress dialog; otherwise the activity sets result 401
 * and finishes.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

/**
 * 删除设备处理
 *
 */
class DeleteResponseHandler extends JsonHttpResponseHandler {
	final DeleteClickListener outer;

	DeleteResponseHandler(DeleteClickListener outer) {
		this.outer = outer;
	}

	private JSONObject response = null;

	@Override
	public void onFinish() {
		if (outer.activity.isFinishing()) {
			return;
		}
		// 处理返回值
		String operateText = outer.activity.getString(R.string.base_operate_err);
		try {
			// response is still null when onSuccess(JSONObject) never ran, for example after a
			// failed request. That case reports the generic operate-error text instead of a server
			// message.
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
			outer.activity.finish();
		} catch (Exception ex) {
			DebugLog.logException(ex);
			outer.activity.progressDialog.showCloseMessage(ex.getMessage());
		}
	}

	@Override
	public void onSuccess(JSONObject obj) {
		response = obj;
	}
}
