/*
 * Passes every checked id from its radio group straight to EspoHistoryActivity.onIndicator, with
 * no logging and no view-mode check.
 */
package com.melneren.econnect.act.espo;

import android.widget.RadioGroup;

class HistoryRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    HistoryRadioListener(EspoHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.onIndicator(checkedId);
    }

    final EspoHistoryActivity activity;
}
