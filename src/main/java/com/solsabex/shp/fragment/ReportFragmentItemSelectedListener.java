/*
 * When the selection changes, posts message 806 to the fragment's handler, which runs queryReport;
 * nothing is posted while a load is running.
 */
package com.solsabex.shp.fragment;

import android.view.View;
import android.widget.AdapterView;

class ReportFragmentItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ReportFragment owner;

    ReportFragmentItemSelectedListener(final ReportFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // 加载中，不响应新请求
        if (owner.loading) {
            return;
        }
        // 重新请求后台服务
        owner.handler.sendMessage(owner.handler.obtainMessage(806));
    }

    /**
     * Clearing the selection does nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
