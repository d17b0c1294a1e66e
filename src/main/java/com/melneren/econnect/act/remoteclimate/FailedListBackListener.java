/*
 * Relays a click on the failed-list screen's back control to its onBackBtn, passing the clicked
 * view along unchanged.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class FailedListBackListener implements android.view.View.OnClickListener {
    final RemoteClimateFailedList failedList;

    FailedListBackListener(RemoteClimateFailedList failedList) {
        this.failedList = failedList;
    }

    @Override
    public void onClick(View view) {
        failedList.onBackBtn(view);
    }
}
