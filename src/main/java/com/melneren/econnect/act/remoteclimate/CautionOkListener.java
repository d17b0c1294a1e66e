/*
 * Forwards a click on the caution screen's confirm control to finishWithOk, ignoring which view
 * was clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class CautionOkListener implements android.view.View.OnClickListener {
    final RemoteClimateCaution caution;

    CautionOkListener(RemoteClimateCaution caution) {
        this.caution = caution;
    }

    @Override
    public void onClick(View view) {
        caution.finishWithOk();
    }
}
