/*
 * Handles the reply to the rename request sent by HomeFurnishingRenameListener, and works on the
 * edit dialog rather than the progress dialog. onSuccess keeps the body. onFinish treats a missing
 * body or a false "success" flag as an error and writes its message into the edit dialog. Success
 * dismisses the dialog and shows a toast. The list is refreshed either way.
 */
package com.solsabex.shp.fragment;

import android.widget.Toast;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class HomeFurnishingRenameHandler extends JsonHttpResponseHandler {
    final HomeFurnishingRenameListener listener;

    private JSONObject response = null;

    HomeFurnishingRenameHandler(final HomeFurnishingRenameListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        // Only logs whether the progress dialog is showing; unlike the delete and open handlers,
        // onFinish carries on regardless.
        DebugLog.log("HomeFurnishingFragment--doModify----" + listener.owner.progressDialog.isShowing());
        String errText = listener.owner.getString(R.string.base_operate_err);
        try {
            if(response == null) {
                throw new Exception(errText);
            }

            //服务端处理结果
            boolean success = JsonUtils.optBoolean(response, "success");
            // msg is read before the check so that a failure can show the server's own text.
            String msg = JsonUtils.optString(response, "msg");
            if(!success) {
                throw new Exception(msg);
            }

            String okText = listener.owner.getText(R.string.base_operate_ok).toString();
            listener.owner.editDialog.dismiss();
            Toast.makeText(listener.owner.getActivity(), okText, Toast.LENGTH_SHORT).show();
            listener.owner.refreshData();
        } catch (Exception e) {
            DebugLog.logException(e);
            // The edit dialog stays open with the error text, so the name can be changed and saved
            // again.
            listener.owner.editDialog.updateMessageText(true, e.getMessage());
            listener.owner.refreshData();
        }
    }

}
