/*
 * Loads the model list for RemoteControlStudyActivity. onSuccess keeps the JSON, and onFinish acts
 * while the progress dialog is showing. It refills activity.modelList, sets modelAdapter on
 * modelSpinner and dismisses the dialog, then shows the save button and enables the start button.
 * Any error shows its message in the dialog instead.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.view.View;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;
import com.solsabex.shp.entity.RcBaseEntity;

import java.util.List;

import org.json.JSONObject;

class StudyListHandler extends JsonHttpResponseHandler {
    StudyListHandler(RemoteControlStudyActivity a) {
        super();
        this.activity = a;
    }

    private final RemoteControlStudyActivity activity;

    private JSONObject response = null;

    @Override
    public void onFinish() {
        if (this.activity.progressDialog.isShowing()
                && !activity.isFinishing()) {
            String temp = activity.getString(R.string.base_operate_err);
            try {
                if (response == null)
                    throw new Exception(activity
                            .getString(R.string.base_data_err));
                boolean success = JsonUtils.optBoolean(response, "success");
                if (!success)
                    throw new Exception(JsonUtils.optString(response, "msg"));
                JSONObject obj = response.getJSONObject("obj");
                Integer count = JsonUtils.optInteger(obj, "total");
                // modelList is cleared in place before refilling, so entries from an earlier reply
                // do not remain.
                this.activity.modelList.clear();
                // With total missing or 0, a single entry with a null id and an empty name is
                // added, so the spinner still has one item; when rows exist, no prompt entry is
                // added.
                if (count == null || count <= 0) {
                    this.activity.modelList.add(new RcBaseEntity(null, ""));
                } else {
                    // StudyListTypeToken gives Gson the List<RcBaseEntity> type needed to parse
                    // the "rows" string.
                    List<RcBaseEntity> list = new Gson().fromJson(obj.getString("rows"), new StudyListTypeToken().getType());
                    this.activity.modelList.addAll(list);
                }
                this.activity.modelSpinner
                        .setAdapter(this.activity.modelAdapter);
                this.activity.progressDialog.dismiss();
                // 保存按钮
                this.activity.saveButton.setVisibility(View.VISIBLE);
                // The start button is enabled here, after the list has loaded.
                this.activity.setStartButtonState(true);
            } catch (Exception e) {
                DebugLog.logException(e);
                // On failure the save and start buttons are left untouched, and the dialog shows
                // the error.
                this.activity.progressDialog.showMessage(e.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = response;
    }
}
