package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class StoneDeleteResponseHandler extends JsonHttpResponseHandler
{
	final StoneDeleteClickListener owner;
	private JSONObject response = null;

	StoneDeleteResponseHandler(StoneDeleteClickListener listener)
	{
		owner = listener;
	}

	public void onFinish()
	{
		// If the dialog was dismissed or the activity is finishing, the result is dropped and
		// nothing is set or shown.
		if ((!owner.owner.progressDialog.isShowing()) || (owner.owner.isFinishing()))
			return;

		String err = owner.owner.getString(R.string.base_operate_err);
		
		try
		{
			// No stored JSON means the request failed, so the generic operate-error text is shown.
			if (response == null){
				throw new Exception(err);
			}
			boolean success = JsonUtils.optBoolean(response, "success");
			String msg = JsonUtils.optString(response, "msg");
			if (success)
			{
				String ok = owner.owner.getText(R.string.base_save_ok).toString();
				owner.owner.setResult(400);
				owner.owner.finish();
			} else {
				throw new Exception(msg);
			}
		} catch (Exception e) {
			DebugLog.logException(e);
			// Result 400 is set on failure too, but the activity stays open to show the error
			// text.
			owner.owner.setResult(400);
			owner.owner.progressDialog.showCloseMessage(e.getMessage());
		}
	}

	public void onSuccess(JSONObject json)
	{
		response = json;
	}
}
