/*
 * Downloads the AP format file on a worker thread that APHandler starts for code 26. On any
 * exception it sets errorMessage to the fixed format-save error string and posts 44 for display.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class APSaveFormatRunnable implements Runnable {
    APSaveFormatRunnable(APHandler h) {
        super();
        this.owner = h;
    }

    private final APHandler owner;

    public void run() {
        try {
            // 下载格式文件
            this.owner.activity.downloadFormatFile();
        } catch (Exception e) {
            // 出现异常
            this.owner.activity.errorMessage = this.owner.activity
                    .getString(R.string.rc_ctrl_file_save_err_format);
            // The user sees the fixed string; the exception itself is only logged.
            this.owner.activity.messageHandler
                    .sendMessage(this.owner.activity.messageHandler
                            .obtainMessage(44));
            DebugLog.logException(e);
        }
    }
}
