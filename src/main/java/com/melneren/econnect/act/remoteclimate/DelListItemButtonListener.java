/*
 * Handles a click on a row's button: it logs the position it was bound with, takes the adapter's
 * item at that position and hands its schedule to replaceSelectedItem. The item is looked up at
 * click time, not when the row is bound.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

import com.melneren.econnect.generic.AppLog;

class DelListItemButtonListener implements android.view.View.OnClickListener {
    final DelListAdapter adapter;
    private final int position;

    DelListItemButtonListener(DelListAdapter delListAdapter, int i) {
        adapter = delListAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        AppLog.logInfo("EVPHV_UI", (new StringBuilder("button click position=")).append(position).toString());
        DelListItem dellistitem = (DelListItem) adapter.getItem(position);
        adapter.delList.replaceSelectedItem(dellistitem.schedule);
    }
}
