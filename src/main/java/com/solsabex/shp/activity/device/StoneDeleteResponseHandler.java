/*
 * Handles the delete reply for AirStoneActivity. onSuccess keeps the JSON body, and onFinish sets
 * result 400 either way. On success it finishes the activity; otherwise it shows the error in the
 * progress dialog.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class StoneDeleteResponseHandler extends JsonHttpResponseHandler
{
	final StoneDeleteClickListener listener;
	private JSONObject response = null;

	StoneDeleteResponseHandler(StoneDeleteClickListener listener)
	{
		this.listener = listener;
	}

	public void onFinish()
	{
		// Drops the reply if the dialog was closed or the activity is finishing.
		if ((!listener.activity.progressDialog.isShowing()) || (listener.activity.isFinishing()))
			return;

		String err = listener.activity.getString(R.string.base_operate_err);
		
		try
		{
			if (response == null){
				throw new Exception(err);
			}
			boolean success = JsonUtils.optBoolean(response, "success");
			String msg = JsonUtils.optString(response, "msg");
			if (success)
			{
				String ok = listener.activity.getText(R.string.base_save_ok).toString();
				listener.activity.setResult(400);
				listener.activity.finish();
			} else {
				// The server's msg becomes the dialog text; with no body the operate-error string
				// is used.
				throw new Exception(msg);
			}
		} catch (Exception e) {
			DebugLog.logException(e);
			listener.activity.setResult(400);
			listener.activity.progressDialog.showCloseMessage(e.getMessage());
		}
	}

	public void onSuccess(JSONObject json)
	{
		response = json;
	}
}
