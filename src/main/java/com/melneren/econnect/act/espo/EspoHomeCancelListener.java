/*
 * Handles the cancel button of the home screen dialog: it logs the cancel and re-enables the
 * parent Main activity, and does nothing else.
 */
package com.melneren.econnect.act.espo;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class EspoHomeCancelListener implements android.content.DialogInterface.OnClickListener {

    EspoHomeCancelListener(EspoHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The cast after this log line requires tabActivity's parent to be a Main; any other
        // parent throws ClassCastException.
        AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                .append(EspoHomeActivity.logPrefix).append(" Dialog cancel").toString());
        ((Main) activity.tabActivity.getParent()).setDisabled(false);
    }

    final EspoHomeActivity activity;
}
