/*
 * Close-button listener that StudyResultHandler attaches after a successful save; a click finishes
 * the activity with result 401 already set.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    CloseClickListener(StudyResultHandler h) {
        super();
        this.owner = h;
    }

    private final StudyResultHandler owner;

    public void onClick(View v) {
        this.owner.activity.finish();
    }
}
