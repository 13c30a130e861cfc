/*
 * Handles the delete click: it posts the terminal id, together with the user parameters, to the
 * open_delete endpoint.
 */
package com.solsabex.shp.activity.device;

import android.view.View;

import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class OldDeleteClickListener implements View.OnClickListener {
    final AirPurifierActivityOld activity;

    OldDeleteClickListener(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RequestParams rp = RequestParamsFactory.createUserParams();
        rp.put("id", activity.terminal.getId());

        OldDeleteResponseHandler handler = new OldDeleteResponseHandler(OldDeleteClickListener.this);

        // Shown before posting, because OldDeleteResponseHandler drops the reply once taskDialog
        // is no longer showing.
        activity.taskDialog.showLoading();
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_delete.action"), rp, handler);
    }
}
