/*
 * Turns a click on the caution screen's cancel control into a call to finishWithCancel on that
 * screen.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class CautionCancelListener implements android.view.View.OnClickListener {
    final RemoteClimateCaution caution;

    CautionCancelListener(RemoteClimateCaution caution) {
        this.caution = caution;
    }

    @Override
    public void onClick(View view) {
        caution.finishWithCancel();
    }
}
