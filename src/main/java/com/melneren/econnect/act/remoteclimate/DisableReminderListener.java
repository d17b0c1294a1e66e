/*
 * Dialog button handler that re-enables the parent Main activity and stores false under the
 * RemoteClimate's alertFlagKey in the shared preferences, then cancels the dialog.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.Utils2;

class DisableReminderListener implements DialogInterface.OnClickListener {
   final RemoteClimate climate;

    DisableReminderListener(final RemoteClimate outer) {
        climate = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ((Main)climate.tabActivity.getParent()).setDisabled(false);
        final SharedPreferences.Editor editor = Utils2.getPreferences(climate).edit();
        editor.putBoolean(climate.alertFlagKey, false);
        // commit writes synchronously, so the false value is stored before the dialog is
        // cancelled. Its boolean result is not checked.
        editor.commit();
        dialog.cancel();
    }
}
