package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class CautionPrimaryListener implements android.view.View.OnClickListener {
    final RemoteClimateCaution caution;

    CautionPrimaryListener(RemoteClimateCaution caution) {
        this.caution = caution;
    }

    @Override
    public void onClick(View view) {
        // The OK button ends the caution screen through finishWithOk.
        caution.finishWithOk();
    }
}
