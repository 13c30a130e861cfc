/*
 * Message dispatcher for ReportFragment: 805 refreshes the data, 806 queries the report, 506 shows
 * the chart, and other codes are ignored. The load handler posts 506 after a reply, and the
 * item-selected listener posts 806.
 */
package com.solsabex.shp.fragment;

import android.os.Handler;
import android.os.Message;

class ReportFragmentHandler extends Handler {
    final ReportFragment owner;

    ReportFragmentHandler(final ReportFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 805:
                owner.refreshData();
                break;
            case 806:
                owner.queryReport();
                break;
            case 506:
                owner.showChart();
                break;
        }
    }

}
