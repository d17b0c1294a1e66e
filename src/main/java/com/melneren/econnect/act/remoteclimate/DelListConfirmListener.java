/*
 * On any dialog button, moves the tab host back to the reservation-list tab with no extra data; it
 * does not consult the dialog or the button index.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

class DelListConfirmListener implements android.content.DialogInterface.OnClickListener {
    final RemoteClimateDelList delList;

    DelListConfirmListener(RemoteClimateDelList delList) {
        this.delList = delList;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        delList.tabActivity.setCurrentTab(RemoteClimateTabActivity.reserveListTab, null);
    }
}
