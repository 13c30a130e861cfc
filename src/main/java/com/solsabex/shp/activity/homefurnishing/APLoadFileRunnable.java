/*
 * Loads the AP code library on a worker thread started by APHandler. On success it dismisses the
 * progress dialog; on any exception it sets errorMessage to the fixed load-error string and posts
 * 44.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class APLoadFileRunnable implements Runnable {
    APLoadFileRunnable(APHandler h) {
        super();
        this.owner = h;
    }

    private final APHandler owner;

    public void run() {
        try {
            this.owner.activity.loadCodeLibrary();
            // The dismiss is skipped when loading throws, so the 44 message replaces the loading
            // view instead.
            this.owner.activity.progressDialog.dismiss();
        } catch (Exception e) {
            // 出现异常
            this.owner.activity.errorMessage = this.owner.activity
                    .getString(R.string.rc_ctrl_file_load_err);
            this.owner.activity.messageHandler
                    .sendMessage(this.owner.activity.messageHandler
                            .obtainMessage(44));
            DebugLog.logException(e);
        }
    }
}
