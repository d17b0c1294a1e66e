/*
 * Sends a click on the deletion list's back control to its onBackBtn, passing the clicked view
 * along.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class DelListBackListener implements android.view.View.OnClickListener {
    final RemoteClimateDelList delList;

    DelListBackListener(RemoteClimateDelList delList) {
        this.delList = delList;
    }

    @Override
    public void onClick(View view) {
        delList.onBackBtn(view);
    }
}
