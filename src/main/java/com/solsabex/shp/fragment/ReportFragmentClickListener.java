/*
 * Forwards clicks to ReportFragment.doClick but drops them while the fragment's loading flag is
 * set, so clicks made during a load are ignored, not queued.
 */
package com.solsabex.shp.fragment;

import android.view.View;

class ReportFragmentClickListener implements View.OnClickListener {
    final ReportFragment owner;

    ReportFragmentClickListener(final ReportFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.loading) {
            return;
        }
        owner.doClick(v);
    }

}
