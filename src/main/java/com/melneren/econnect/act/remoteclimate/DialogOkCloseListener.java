/*
 * Confirm handler that logs OK, re-enables the parent Main activity and only then starts the
 * climate turn-off on the held RemoteClimate.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class DialogOkCloseListener implements DialogInterface.OnClickListener {
   final RemoteClimate climate;

    DialogOkCloseListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        AppLog.logInfo("EVPHV_UI", RemoteClimate.logPrefix + "OK");
        ((Main)climate.tabActivity.getParent()).setDisabled(false);
        // Runs after setDisabled(false), so the parent is already enabled when the turn-off
        // begins.
        climate.startTurnOff();
    }
}
