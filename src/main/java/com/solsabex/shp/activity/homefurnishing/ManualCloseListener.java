/*
 * Close-button listener that ManualResultHandler attaches after a successful save; a click
 * finishes the activity with result 401 already set.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.view.View;

class ManualCloseListener implements View.OnClickListener {
    ManualCloseListener(ManualResultHandler h) {
        super();
        this.owner = h;
    }

    private final ManualResultHandler owner;

    public void onClick(View v) {
        this.owner.activity.finish();
    }
}
