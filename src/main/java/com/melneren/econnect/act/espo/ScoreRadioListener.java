/*
 * Passes checked-change events from the score radio group to the history activity, selecting a
 * month only while its viewMode is 1.
 */
package com.melneren.econnect.act.espo;

import android.widget.RadioGroup;

import com.melneren.econnect.generic.AppLog;

class ScoreRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    ScoreRadioListener(EspoHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                .append(EspoHistoryActivity.logPrefix).append(": radioGroupScore.onCheckedChanged checkedId=").append(checkedId).toString());
        // The change is logged in every mode; in mode 0, CostRadioListener drives month selection
        // instead.
        if (activity.viewMode == 1)
            activity.selectMonth(checkedId);
    }

    final EspoHistoryActivity activity;
}
