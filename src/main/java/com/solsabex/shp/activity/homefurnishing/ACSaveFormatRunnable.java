/*
 * Downloads the AC format code file on a worker thread that ACHandler starts. On any exception it
 * sets errorMessage to the fixed format-save error string and posts 44, so the dialog shows it.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class ACSaveFormatRunnable implements Runnable {
    ACSaveFormatRunnable(ACHandler h) {
        super();
        this.owner = h;
    }

    private final ACHandler owner;

    public void run() {
        try {
            this.owner.activity.downloadFormatCodeFile();
        } catch (Exception e) {
            // 出现异常
            this.owner.activity.errorMessage = this.owner.activity
                    .getString(R.string.rc_ctrl_file_save_err_format);
            // Only the fixed string reaches the user; the exception's own message goes to the log.
            this.owner.activity.handler
                    .sendMessage(this.owner.activity.handler
                            .obtainMessage(44));
            DebugLog.logException(e);
        }
    }
}
