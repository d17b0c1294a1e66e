/*
 * Hands every touch event to EspoHistoryActivity.handleTouch. Its return value tells Android
 * whether the event was consumed; false lets the view handle the event as well.
 */
package com.melneren.econnect.act.espo;

import android.view.MotionEvent;
import android.view.View;

class HistoryTouchListener implements android.view.View.OnTouchListener {

    HistoryTouchListener(EspoHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.handleTouch(event);
    }

    final EspoHistoryActivity activity;
}
