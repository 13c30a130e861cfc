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

class Old2DeleteClickListener implements View.OnClickListener {
    final AirPurifierActivityOld2 activity;

    Old2DeleteClickListener(AirPurifierActivityOld2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RequestParams rp = RequestParamsFactory.createUserParams();
        rp.put("id", activity.terminal.getId());

        Old2DeleteResponseHandler handler = new Old2DeleteResponseHandler(Old2DeleteClickListener.this);

        // Shown before posting, because Old2DeleteResponseHandler drops the reply once this dialog
        // is no longer showing.
        activity.progressDialog.showLoading();
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_delete.action"), rp, handler);
    }
}
