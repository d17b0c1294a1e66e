/*
 * Dialog button handler that re-enables the parent Main activity and logs OK. It takes no other
 * action, so it fits dialogs that only report information.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class DialogOkListener implements DialogInterface.OnClickListener {
   final RemoteClimate climate;

    DialogOkListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ((Main)climate.tabActivity.getParent()).setDisabled(false);
        AppLog.logInfo("EVPHV_UI", RemoteClimate.logPrefix + "OK");
    }
}
