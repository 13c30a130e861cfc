/*
 * Processes the reply to the furnishing list load for the owning fragment. onSuccess stores the
 * body. onFinish checks it, passes the "obj" object to fillListViewData, and records the "ver"
 * string both on the fragment and in AppSession; the open handler later reads the fragment's copy
 * for the control panel. Any failure shows the list loading warning.
 */
package com.solsabex.shp.fragment;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;

import org.json.JSONObject;

class HomeFurnishingLoadHandler extends JsonHttpResponseHandler {
    final HomeFurnishingFragment owner;

    private JSONObject response = null;

    HomeFurnishingLoadHandler(final HomeFurnishingFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        try {
            if(response == null) {
                throw new Exception(owner.getString(R.string.base_data_err));
            }

            //服务端处理结果
            if(!JsonUtils.optBoolean(response, "success")) {
                String msg = JsonUtils.optString(response, "msg");
                throw new Exception(msg);
            }

            // getJSONObject and getString throw when their key is missing, which leads to the
            // warning; the list may already be filled when only "ver" is missing.
            owner.fillListViewData(response.getJSONObject("obj"));
            owner.formatCodeVersion = response.getString("ver");
            AppSession.getInstance().setFormatCodeVersion(owner.formatCodeVersion);
        } catch (Exception e) {
            DebugLog.logException(e);
            owner.setWarning(R.string.base_loading_err_list);
        } finally {
            // Runs on every path so the pull-to-refresh spinner always stops.
            owner.swipeRefreshLayout.setRefreshing(false);
        }
    }

}
