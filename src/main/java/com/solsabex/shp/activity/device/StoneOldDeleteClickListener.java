/*
 * On click, sends the delete request for AirStoneActivityOld's terminal. It takes the user
 * parameters from RequestParamsFactory, adds the terminal id and posts to the open_delete action
 * with a new StoneOldDeleteResponseHandler. That handler later finishes the activity or shows the
 * error.
 */
package com.solsabex.shp.activity.device;

import android.view.View;

import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

/**
 * Sends the delete request for the activity's terminal.
 */
class StoneOldDeleteClickListener implements View.OnClickListener {
    final AirStoneActivityOld activity;

    StoneOldDeleteClickListener(AirStoneActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RequestParams requestParams = RequestParamsFactory.createUserParams();
        requestParams.put("id", this.activity.terminal.getId());

        // A new handler is made for each click and holds this listener, and through it the
        // activity, until the request ends.
        StoneOldDeleteResponseHandler responseHandler = new StoneOldDeleteResponseHandler(this);
        // The dialog must be showing before the post, because the response handler does nothing
        // unless it is.
        this.activity.progressDialog.showLoading();
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_delete.action"), requestParams, responseHandler);
    }
}
