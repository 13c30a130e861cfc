/*
 * Save-click listener of the rename dialog. It validates the trimmed name from the dialog's input
 * and posts it with the selected furnishing's id to the smart-home update action. It then shows a
 * saving message in the dialog while HomeFurnishingRenameHandler waits for the reply.
 */
package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.Toast;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.R;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

class HomeFurnishingRenameListener implements View.OnClickListener {
    final HomeFurnishingFragment owner;

    HomeFurnishingRenameListener(final HomeFurnishingFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DebugLog.log("HomeFurnishingFragment--doModify--保存新名称");
        String name = owner.editDialog.getNameInput().getText().toString().trim();
        // Accepts 1 to 30 characters after trimming, e.g. "  " trims to length 0; a rejected name
        // only shows a toast and nothing is sent.
        if(name.length() < 1 || name.length() > 30) {
            Toast.makeText(owner.getActivity(), R.string.homeFurnishing_name_err, Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = RequestParamsFactory.createUserParams();
        params.put("id", owner.selectedFurnishing.getId());
        params.put("name", name);

        HomeFurnishingRenameHandler handler = new HomeFurnishingRenameHandler(this);
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/smart-home!open_update.action"), params, handler);
        // The saving message is set after the post call; the handler later replaces it with the
        // error text or dismisses the dialog.
        owner.editDialog.updateMessageRes(true, R.string.base_save_loading);
    }

}
