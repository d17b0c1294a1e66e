/*
 * Handles the OK button of the home screen dialog: after logging, it re-enables the parent Main
 * activity, turns on the loading state and then hands control to the activity's onDialogConfirmed.
 */
package com.melneren.econnect.act.espo;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class EspoHomeOkListener implements android.content.DialogInterface.OnClickListener {

    EspoHomeOkListener(EspoHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                .append(EspoHomeActivity.logPrefix).append(" Dialog OK").toString());
        ((Main) activity.tabActivity.getParent()).setDisabled(false);
        // The loading state is switched on before onDialogConfirmed is called, so it is already on
        // when that method starts.
        EspoHomeActivity.setLoadingState(activity, true);
        activity.onDialogConfirmed();
    }

    final EspoHomeActivity activity;
}
