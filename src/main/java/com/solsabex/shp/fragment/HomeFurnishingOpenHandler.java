/*
 * Handles the reply to a request for the selected furnishing's state and, when the device is
 * online, opens its remote-control screen. onStart shows the loading dialog and onSuccess stores
 * the body. onFinish checks the success flag and redraws the selected row with the reported online
 * state. It then picks the activity by device type and passes the furnishing and the format code
 * version in a Bundle. Every failure is shown through showCloseMessage.
 */
package com.solsabex.shp.fragment;

import android.os.Bundle;

import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.homefurnishing.RemoteControlACActivity;
import com.solsabex.shp.activity.homefurnishing.RemoteControlAPActivity;

import org.json.JSONObject;

class HomeFurnishingOpenHandler extends JsonHttpResponseHandler {
    final HomeFurnishingFragment owner;

    private JSONObject response = null;

    HomeFurnishingOpenHandler(final HomeFurnishingFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.progressDialog.showLoading();
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        // Returns without acting if the loading dialog is no longer showing.
        if(!owner.progressDialog.isShowing()) {
            return;
        }
        try {
            if(response == null) {
                throw new Exception(owner.getString(R.string.base_operate_err));
            }

            //服务端处理结果
            if(!JsonUtils.optBoolean(response, "success")) {
                String msg = JsonUtils.optString(response, "msg");
                throw new Exception(msg);
            }

            //设备状态
            boolean online = JsonUtils.optBoolean(response, "online");
            // The row is redrawn before the online check, so an offline device is marked on screen
            // before the offline error is shown.
            owner.bindItemView(owner.selectedFurnishing.getRcDeviceType(), online, owner.selectedView);
            if(!online) {
                throw new Exception(owner.getString(R.string.base_offline_err));
            }

            //打开对应家具控制面板
            Bundle bundle = new Bundle();
            bundle.putSerializable("homeFurnishing", owner.selectedFurnishing);
            bundle.putString("formatCodeVersion", owner.formatCodeVersion);
            // The dialog is dismissed before branching; for an unknown type, the type error then
            // goes to showCloseMessage.
            owner.progressDialog.dismiss();
            // Type "21" opens the air-conditioner panel and "22" the air-purifier panel; both
            // start for result with request code 11.
            if("21".equals(owner.selectedFurnishing.getRcDeviceType())) {
                //打开空调控制面板
                owner.openActivityForResultWithBundle(RemoteControlACActivity.class, 11, bundle);
            } else if("22".equals(owner.selectedFurnishing.getRcDeviceType())) {
                //打开空气净化控制面板
                owner.openActivityForResultWithBundle(RemoteControlAPActivity.class, 11, bundle);
            } else {
                // No activity starts for any other type.
                bundle.clear();
                throw new Exception(owner.getString(R.string.homeFurnishing_type_err));
            }
        } catch (Exception e) {
            owner.progressDialog.showCloseMessage(e.getMessage());
        }
    }

}
