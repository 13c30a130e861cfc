/*
 * Dismisses the fragment's popup menu first and then forwards the clicked view to doClick, so the
 * menu is closed before any action runs.
 */
package com.solsabex.shp.fragment;

import android.view.View;

class MyBaseFragmentClickListener implements View.OnClickListener {
    final MyBaseFragment owner;

    MyBaseFragmentClickListener(final MyBaseFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.menuPopup.dismiss();
        owner.doClick(v);
    }

}
