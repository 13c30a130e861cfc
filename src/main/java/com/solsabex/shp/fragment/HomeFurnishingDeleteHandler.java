/*
 * Handles the JSON reply to a delete request posted by HomeFurnishingDeleteListener, and reaches
 * the fragment through listener.owner. onStart shows the loading dialog, and onSuccess only stores
 * the parsed body. onFinish decides the outcome: a missing body or a false "success" flag becomes
 * an exception, and its message is shown in the dialog. The list is refreshed on both paths.
 */
package com.solsabex.shp.fragment;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class HomeFurnishingDeleteHandler extends JsonHttpResponseHandler {
    final HomeFurnishingDeleteListener listener;

    private JSONObject response = null;

    HomeFurnishingDeleteHandler(final HomeFurnishingDeleteListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onStart() {
        listener.owner.progressDialog.showLoading();
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        // If the dialog is no longer showing, onFinish returns without reporting anything or
        // refreshing the list.
        if(!listener.owner.progressDialog.isShowing()) {
            return;
        }
        String errText = listener.owner.getString(R.string.base_operate_err);
        try {
            // response stays null when onSuccess never received a JSON object, and then the
            // generic operate-error text is used.
            if(response == null) {
                throw new Exception(errText);
            }

            //服务端处理结果
            boolean success = JsonUtils.optBoolean(response, "success");
            String msg = JsonUtils.optString(response, "msg");
            if(!success) {
                throw new Exception(msg);
            }

            // On success the dialog is dismissed; on error it stays up with the message passed to
            // showCloseMessage.
            listener.owner.progressDialog.dismiss();
            listener.owner.refreshData();
        } catch (Exception e) {
            DebugLog.logException(e);
            listener.owner.progressDialog.showCloseMessage(e.getMessage());
            listener.owner.refreshData();
        }
    }

}
