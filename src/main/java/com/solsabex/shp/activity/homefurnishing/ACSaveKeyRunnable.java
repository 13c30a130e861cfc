/*
 * Downloads the AC key code file on a worker thread that ACHandler starts. On any exception it
 * sets errorMessage to the fixed key-save error string and posts 44 for display.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class ACSaveKeyRunnable implements Runnable {
    ACSaveKeyRunnable(ACHandler h) {
        super();
        this.owner = h;
    }

    private final ACHandler owner;

    public void run() {
        try {
            this.owner.activity.downloadKeyCodeFile();
        } catch (Exception e) {
            // 出现异常
            this.owner.activity.errorMessage = this.owner.activity
                    .getString(R.string.rc_ctrl_file_save_err_key);
            // The exception detail is only logged; the dialog shows the fixed string.
            this.owner.activity.handler
                    .sendMessage(this.owner.activity.handler
                            .obtainMessage(44));
            DebugLog.logException(e);
        }
    }
}
