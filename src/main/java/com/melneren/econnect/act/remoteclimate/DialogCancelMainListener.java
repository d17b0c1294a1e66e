/*
 * Dialog button handler that logs a cancel and re-enables the parent Main activity. Unlike
 * DialogCancelListener, it does not call cancel on the dialog.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class DialogCancelMainListener implements DialogInterface.OnClickListener {
   final RemoteClimate climate;

    DialogCancelMainListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        AppLog.logInfo("EVPHV_UI", RemoteClimate.logPrefix + "CANCEL");
        ((Main)climate.tabActivity.getParent()).setDisabled(false);
    }
}
