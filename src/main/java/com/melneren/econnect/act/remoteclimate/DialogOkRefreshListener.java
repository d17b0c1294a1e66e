/*
 * Confirm handler that re-enables the parent Main activity, resets the RemoteClimate display and
 * then logs OK.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class DialogOkRefreshListener implements DialogInterface.OnClickListener {
   final RemoteClimate climate;

    DialogOkRefreshListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ((Main)climate.tabActivity.getParent()).setDisabled(false);
        climate.resetDisplay();
        AppLog.logInfo("EVPHV_UI", RemoteClimate.logPrefix + "OK");
    }
}
