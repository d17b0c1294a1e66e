/*
 * Passes checked-change events from the cost radio group to the history activity, selecting a
 * month only while that activity's viewMode is 0.
 */
package com.melneren.econnect.act.espo;

import android.widget.RadioGroup;

import com.melneren.econnect.generic.AppLog;

class CostRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    CostRadioListener(EspoHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                .append(EspoHistoryActivity.logPrefix).append(": radioGroupCost.onCheckedChanged checkedId=").append(checkedId).toString());
        // The change is logged in every mode, but this group drives month selection only in mode
        // 0; ScoreRadioListener does the same for mode 1.
        if (activity.viewMode == 0)
            activity.selectMonth(checkedId);
    }

    final EspoHistoryActivity activity;
}
