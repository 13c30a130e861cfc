/*
 * Downloads the AP key file on a worker thread that APHandler starts for code 28. On any exception
 * it sets errorMessage to the fixed key-save error string and posts 44 for display.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class APSaveKeyRunnable implements Runnable {
    APSaveKeyRunnable(APHandler h) {
        super();
        this.owner = h;
    }

    private final APHandler owner;

    public void run() {
        try {
            // 下载按键文件
            this.owner.activity.downloadKeyFile();
        } catch (Exception e) {
            // 出现异常
            this.owner.activity.errorMessage = this.owner.activity
                    .getString(R.string.rc_ctrl_file_save_err_key);
            // The user sees the fixed string; the exception itself is only logged.
            this.owner.activity.messageHandler
                    .sendMessage(this.owner.activity.messageHandler
                            .obtainMessage(44));
            DebugLog.logException(e);
        }
    }
}
