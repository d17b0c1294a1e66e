/*
 * Re-enables every tab button of the owning Main for any message; Main posts one 10 ms after each
 * tab switch.
 */
package com.melneren.econnect.act;

import android.os.Handler;
import android.os.Message;

/**
 * TabEnableHandler.
 */
class TabEnableHandler extends Handler {
    final Main mainActivity;

    TabEnableHandler(Main main) {
        this.mainActivity = main;
    }

    @Override
    public void handleMessage(Message msg) {
        mainActivity.setTabsEnabled(true);
    }
}
