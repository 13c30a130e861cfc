/*
 * Handles the two outcomes of the older pairing screen, DeviceAdd3ActivityOld. Message -1 is a
 * timeout. Message 0 collects the MAC of each connected station from scLibrary and passes them to
 * saveDevice. Both share the activity's finished flag and the same failure UI. No message is acted
 * on once the activity is finishing.
 */
package com.solsabex.shp.activity.device;

import android.os.Handler;
import android.os.Message;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DeviceAddOldHandler extends Handler {
    final DeviceAdd3ActivityOld activity;

    DeviceAddOldHandler(DeviceAdd3ActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.log("MsgHandler-------msg=" + msg.what);
        if (!activity.isFinishing()) {
            switch (msg.what) {
                case -1: {
                    // The pairing library is stopped on every timeout, even when completion
                    // already set finished.
                    activity.scLibrary.rtk_sc_stop();
                    // A timeout only reports failure if completion has not already set finished.
                    if (!activity.finished) {
                        activity.titleText.setText(R.string.device_add_pairing_err);
                        activity.descText.setText("Config Timeout");
                        activity.statusImage.setBackgroundResource(R.drawable.device_add_failed);
                        activity.setButtonsVisible(true);
                    }
                    break;
                }

                case 0: {
                    // Setting finished first keeps a later timeout message from overwriting this
                    // result with the error UI.
                    activity.finished = true;
                    // The count is read before rtk_sc_stop and is the loop bound below. The filled
                    // list must therefore hold at least count entries.
                    int count = activity.scLibrary.rtk_sc_get_connected_sta_num();
                    activity.scLibrary.rtk_sc_stop();
                    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                    List<String> macs = new ArrayList<String>();

                    if (count > 0) {
                        activity.scLibrary.rtk_sc_get_connected_sta_info(list);

                        for (int index = 0; index < count; index++) {
                            HashMap<String, Object> map = list.get(index);
                            // The entry's "MAC" value is cast to String. A missing key adds null
                            // to macs.
                            String mac = (String) (map.get("MAC"));
                            macs.add(mac);
                            DebugLog.log("DeviceAdd3Activity 配置到=" + mac);
                        }

                        DebugLog.log("DeviceAdd3Activity---MsgHandler--" + count);
                        // The count is appended to the text; for example, 2 stations give the ok
                        // description followed by "2".
                        String okText = activity.getString(R.string.device_add_pairing_ok_desc) + count;
                        activity.descText.setText(okText);

                        try {
                            activity.saveDevice(macs);
                        } catch (Exception ex) {
                            DebugLog.logException(ex);
                            activity.descText.setText(ex.getMessage());
                        } finally {
                            // Runs even when saveDevice throws, after its message
                            // replaces the count text.
                            activity.setCloseLayoutVisible(true);
                        }
                    } else {
                        // Zero connected stations gets the same failure UI as the -1 timeout.
                        activity.titleText.setText(R.string.device_add_pairing_err);
                        activity.descText.setText("Config Timeout");
                        activity.statusImage.setBackgroundResource(R.drawable.device_add_failed);
                        activity.setButtonsVisible(true);
                    }

                    break;
                }
            }
        }
    }
}
