/*
 * Message handler for MyInfoFragment: what code 805 rebuilds the menu list through setupMenuList,
 * and any other code is ignored.
 */
package com.solsabex.shp.fragment;

import android.os.Handler;
import android.os.Message;

class MyInfoFragmentHandler extends Handler {
    final MyInfoFragment owner;

    MyInfoFragmentHandler(final MyInfoFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 805:
                owner.setupMenuList();
                break;
        }
    }

}
