/*
 * Processes the report query reply for ReportFragment. onSuccess stores the body. onFinish clears
 * the loading flag, validates the reply and saves its "msg" text as baseTime. When "total" is
 * positive it parses the "rows" string into owner.reports with Gson, and then it posts message 506
 * so the handler shows the chart. Errors are logged and shown as a toast.
 */
package com.solsabex.shp.fragment;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class ReportFragmentLoadHandler extends JsonHttpResponseHandler {
    final ReportFragment owner;

    private JSONObject response = null;

    ReportFragmentLoadHandler(final ReportFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        //取消加载状态
        owner.setLoading(false);

        // Loading is cleared before validation, so the click and selection listeners accept input
        // again even when the reply fails.
        try {
            if (response == null) {
                throw new Exception(owner.getString(R.string.base_data_err));
            }

            //服务端处理结果
            boolean success = JsonUtils.optBoolean(response, "success");
            String msg = JsonUtils.optString(response, "msg");
            if (!success) {
                throw new Exception(msg);
            }

            owner.baseTime = msg;
            JSONObject obj = response.getJSONObject("obj");
            String list = obj.getString("rows");
            Integer count = JsonUtils.optInteger(obj, "total");
            // With a null or zero total, reports keeps its earlier value; e.g. total 0 still posts
            // 506 with the previous list.
            if (count != null && count > 0) {
                Gson gson = new Gson();
                // The type from AQReportListType tells Gson the generic list type to build from
                // the rows string.
                owner.reports = gson.fromJson(list, new AQReportListType(this).getType());
            }

            owner.handler.sendMessage(owner.handler.obtainMessage(506));
        } catch (Exception e) {
            DebugLog.logException(e);
            owner.showToast(e.getMessage());
        }
    }

}
