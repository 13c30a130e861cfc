/*
 * Fills ManuallyAddActivity's model spinner from a list reply. onSuccess keeps the JSON, and
 * onFinish acts while the progress dialog is showing. It rebuilds the passed list as a "select"
 * prompt followed by Gson-parsed rows, sets the adapter on the spinner and dismisses the dialog.
 * Any error shows its message in the dialog instead.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.widget.Spinner;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;
import com.solsabex.shp.adapter.RcBaseAdapter;
import com.solsabex.shp.entity.RcBaseEntity;

import java.util.List;

import org.json.JSONObject;

class ManualSpinnerHandler extends JsonHttpResponseHandler {
    ManualSpinnerHandler(ManuallyAddActivity a, List<RcBaseEntity> l, Spinner s, RcBaseAdapter ad) {
        super();
        this.activity = a;
        this.list = l;
        this.spinner = s;
        this.adapter = ad;
    }

    private final ManuallyAddActivity activity;
    private final List<RcBaseEntity> list;
    private final Spinner spinner;
    private final RcBaseAdapter adapter;
    private JSONObject response = null;

    @Override
	public void onFinish() {
        if (this.activity.progressDialog.isShowing()
				&& !activity.isFinishing()) {
			// 初始化具体型号
			try {
				if (response == null)
					throw new Exception(activity
							.getString(R.string.base_data_err));
				boolean success = JsonUtils.optBoolean(response, "success");
				if (!success)
					throw new Exception(JsonUtils.optString(response, "msg"));
				JSONObject obj = response.getJSONObject("obj");
				Integer count = JsonUtils.optInteger(obj, "total");
				// The list is cleared in place, so a second reply replaces the entries rather than
				// appending to them.
				this.list.clear();
				// The null-id first entry is the prompt that ManualItemSelectListener treats as no
				// model.
				this.list.add(new RcBaseEntity(null,
						this.activity.getString(R.string.base_select)));
				// Rows are parsed only when total is above zero; with total 0 or missing, the
				// spinner holds just the prompt.
				if (count != null && count > 0) {
					// This local list shadows the field; ManualSpinnerTypeToken gives Gson the
					// List<RcBaseEntity> type for the "rows" string.
					List<RcBaseEntity> list = new Gson().fromJson(obj
							.getString("rows"), new ManualSpinnerTypeToken()
							.getType());
					this.list.addAll(list);
				}
				// 刷新列表
				spinner.setAdapter(adapter);
				this.activity.progressDialog.dismiss();
			} catch (Exception e) {
                this.activity.progressDialog.showMessage(e.getMessage());
                DebugLog.logException(e);
			}
		}
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = response;
    }
}
