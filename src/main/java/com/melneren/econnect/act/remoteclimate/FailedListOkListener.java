/*
 * Forwards a click on the failed-list screen's OK control to onOKBtn, passing along the view that
 * was clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class FailedListOkListener implements android.view.View.OnClickListener {
    final RemoteClimateFailedList failedList;

    FailedListOkListener(RemoteClimateFailedList failedList) {
        this.failedList = failedList;
    }

    @Override
    public void onClick(View view) {
        failedList.onOKBtn(view);
    }
}
