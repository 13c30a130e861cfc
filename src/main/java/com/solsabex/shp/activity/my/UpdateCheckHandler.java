/*
 * Handles the update-check reply for AboutActivity: onSuccess only stores the JSON, and onFinish
 * decides what to show in the activity's progress dialog. Every failure is raised as an exception
 * whose message the dialog shows with a close button: a missing reply, a false success flag, or
 * certain msg codes. Two other msg codes open an update offer built from the "obj" object, whose
 * OK button gets an UpdateDownloadClickListener holding the download url.
 */
package com.solsabex.shp.activity.my;

import android.view.Gravity;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckHandler extends JsonHttpResponseHandler {
	final AboutActivity activity;
	/**
	 * Stays null when onSuccess is not called for this request, and onFinish reports that as a
	 * check error.
	 */
	private JSONObject result = null;

	UpdateCheckHandler(AboutActivity activity) {
		super();
		this.activity = activity;
	}

	private void showUpdate(JSONObject dataObj, String msg)
			throws JSONException {

		// A missing key throws JSONException, which onFinish shows as an error message.
		final String url = dataObj.getString("url");

		final StringBuilder buf = new StringBuilder();
		buf.append(msg).append("\n\n");
		buf.append(activity.getString(R.string.app_version)).append(":")
				.append(dataObj.getString("version")).append("\n");
		buf.append(activity.getString(R.string.app_size)).append(":")
				.append(dataObj.getString("size")).append(" KB")
				.append("\n");
		buf.append(activity.getString(R.string.base_update_date)).append(":")
				.append(dataObj.getString("updatedDate"))
				.append("\n\n");
		buf.append(activity.getString(R.string.base_update_content))
				.append(":\n")
				.append(dataObj.getString("updatedContent"))
				.append("\n");
		((TextView) activity.progressDialog.findViewById(R.id.task_button_ok))
				.setOnClickListener(new UpdateDownloadClickListener(this, url));
		((TextView) activity.progressDialog.findViewById(R.id.task_msg))
				.setGravity(Gravity.LEFT);
		activity.progressDialog.showTitleMessage(dataObj.getString("name"),
				buf.toString());
	}

	@Override
	public void onFinish() {
		// Does nothing once the dialog is closed or the activity is finishing, so a late reply
		// never draws on a window that is going away.
		if (activity.progressDialog.isShowing() && !activity.isFinishing()) {
			try {
				if (result == null) {
					throw new Exception(
							activity.getString(R.string.check_updates_err));
				}
				boolean success = JsonUtils.optBoolean(result, "success");
				String msg = JsonUtils.optString(result, "msg");
				if (!success) {
					// On failure, one known code maps to a string resource and any other msg is
					// shown as it came.
					if ("84400".equals(msg)) {
						throw new Exception(
								activity.getString(R.string.app_version_84400));
					}
					throw new Exception(msg);
				}
				if ("84501".equals(msg)) {
					throw new Exception(
							activity.getString(R.string.app_version_84501));
				}
				if ("84401".equals(msg)) {
					throw new Exception(
							activity.getString(R.string.app_version_84401));
				}
				// Read only after the error codes are ruled out, so "obj" is needed only for the
				// two offer codes that follow.
				JSONObject obj = result.getJSONObject("obj");
				if ("84402".equals(msg)) {
					showUpdate(obj,
							activity.getString(R.string.app_version_84402));
				} else if ("84502".equals(msg)) {
					showUpdate(obj,
							activity.getString(R.string.app_version_84502));
				}
			} catch (Exception e) {
				activity.progressDialog.showCloseMessage(e.getMessage());
				DebugLog.log("AboutActivity--doUpdate:" + e.getMessage());
			}
		}
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		result = jsonObject;
	}

}
