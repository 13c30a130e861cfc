/*
 * Click listener that deletes the fragment's selected furnishing: it builds user request params
 * with the item's id and posts them to the smart-home delete action, and a
 * HomeFurnishingDeleteHandler reports the reply back to the same fragment.
 */
package com.solsabex.shp.fragment;

import android.view.View;

import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class HomeFurnishingDeleteListener implements View.OnClickListener {
    final HomeFurnishingFragment owner;

    HomeFurnishingDeleteListener(final HomeFurnishingFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        RequestParams params = RequestParamsFactory.createUserParams();
        // selectedFurnishing is set by the long-click listener, so a click must come after a long
        // press on a row.
        params.put("id", owner.selectedFurnishing.getId());

        HomeFurnishingDeleteHandler handler = new HomeFurnishingDeleteHandler(this);
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/smart-home!open_delete.action"), params, handler);
    }

}
