/*
 * Handles taps on bottom menu buttons by first marking the tapped button selected in the layout,
 * then passing its view id to the main activity.
 */
package com.solsabex.ui;

import android.view.View;

import com.solsabex.shp.AppSession;

class BottomMenuClickListener implements View.OnClickListener {
    final BottomMenuBarLayout layout;

    BottomMenuClickListener(BottomMenuBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.setButtonSelectImageAndTextColor(view.getId());
        AppSession.getInstance().getMainActivity().onBottomMenuSelected(view.getId());
    }
}
