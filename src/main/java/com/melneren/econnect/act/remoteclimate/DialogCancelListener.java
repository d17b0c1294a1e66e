/*
 * Dialog button handler that re-enables the parent activity and then cancels the dialog. The
 * parent must be a Main, or the cast throws ClassCastException.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;

class DialogCancelListener implements DialogInterface.OnClickListener {
   final RemoteClimate climate;

    DialogCancelListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ((Main)climate.tabActivity.getParent()).setDisabled(false);
        dialog.cancel();
    }
}
