/*
 * Opens the logout screen when AppSession reports a logged-in user and the login screen otherwise;
 * both start for result with request code 11.
 */
package com.solsabex.shp.fragment;

import android.view.View;

import com.solsabex.shp.AppSession;
import com.solsabex.shp.activity.my.LoginActivity;
import com.solsabex.shp.activity.my.LogoutActivity;

class MyInfoLoginClickListener implements View.OnClickListener {
    final MyInfoFragment owner;

    MyInfoLoginClickListener(final MyInfoFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The session state is read at click time, so the choice follows the latest login state.
        if(AppSession.getInstance().isLoggedIn()) {
            owner.openActivityForResult(LogoutActivity.class, 11);
        } else {
            owner.openActivityForResult(LoginActivity.class, 11);
        }
    }

}
