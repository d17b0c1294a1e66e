/*
 * Builds list rows for schedule items and picks one of two layouts per row from the item's
 * disabled flag. Disabled rows show a weekday name and a formatted date taken from the schedule's
 * date string, and they take no clicks. Enabled rows show a 12-hour time and an icon that depends
 * on whether the schedule has an encoded key. On enabled rows, both a button and the row body pass
 * the item's schedule to replaceSelectedItem on the owning list screen. Each call inflates a new
 * row, so the recycled view argument goes unused.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

import java.util.List;

public class DelListAdapter extends ArrayAdapter {
    private int disabledLayout;
    private int enabledLayout;
    private LayoutInflater inflater;
    final RemoteClimateDelList delList;

    public DelListAdapter(RemoteClimateDelList delList, Context context, int i, int j,
                          List list) {
        // Resource id 0 is passed because getView inflates its own layouts, so the adapter's
        // default layout is never needed.
        super(context, 0, list);
        this.delList = delList;
        // The context must be able to supply the layout inflater service.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        enabledLayout = i;
        disabledLayout = j;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        AppLog.logInfo("EVPHV_UI",
                (new StringBuilder(String.valueOf(RemoteClimateDelList.className))).append(".getView ---------->>>").toString());
        Object obj;
        // The same disabled flag also tells the list whether the row is clickable.
        if (!isEnabled(i)) {
            obj = inflater.inflate(disabledLayout, viewgroup, false);
            TextView textview = (TextView) ((View) (obj)).findViewById(0x7f0b02d9);
            TextView textview1 = (TextView) ((View) (obj)).findViewById(0x7f0b02da);
            DelListItem dellistitem = (DelListItem) getItem(i);
            textview.setText(Utils2.getDayOfWeekName((Context) delList.tabActivity,
                    dellistitem.schedule.getDate()));
            try {
                // A date that fails to format is logged, and the view keeps its layout default
                // text.
                textview1.setText(Utils2.formatIsoDate(dellistitem.schedule.getDate()));
            } catch (Exception exception) {
                AppLog.logError("EVPHV_UI", RemoteClimateDelList.className,
                        exception);
            }
        } else {
            obj = inflater.inflate(enabledLayout, viewgroup, false);
            TextView textview2 = (TextView) ((View) (obj))
                    .findViewById(0x7f0b02d7);
            ImageView imageview = (ImageView) ((View) (obj))
                    .findViewById(0x7f0b02d8);
            DelListItem dellistitem1 = (DelListItem) getItem(i);
            try {
                textview2.setText(Utils2.formatTime12h(dellistitem1.schedule
                        .getDate()));
            } catch (Exception exception1) {
                AppLog.logError("EVPHV_UI", RemoteClimateDelList.className,
                        exception1);
            }
            // A schedule with an empty encoded key hides the icon; 4 is INVISIBLE, so the icon
            // still takes its space.
            if ("".equals(dellistitem1.schedule.getEncoded())) {
                imageview.setVisibility(4);
            } else {
                imageview.setVisibility(View.VISIBLE);
            }
            ((Button) ((View) (obj)).findViewById(0x7f0b02d6))
                    .setOnClickListener(new DelListItemButtonListener(this, i));
            // The button and the whole row are wired to the same action, each capturing this row's
            // position when the row is built.
            LinearLayout linearlayout = (LinearLayout) ((View) (obj))
                    .findViewById(0x7f0b02d5);
            linearlayout.setClickable(true);
            linearlayout
                    .setOnClickListener(new DelListItemViewListener(this, i));
        }
        AppLog.logInfo("EVPHV_UI",
                (new StringBuilder(String.valueOf(RemoteClimateDelList.className))).append(".getView <<<----------").toString());
        return ((View) (obj));
    }

    @Override
    public boolean isEnabled(int i) {
        AppLog.logInfo("EVPHV_UI",
                (new StringBuilder(String.valueOf(RemoteClimateDelList.className)))
                        .append(".isEnabled ----------")
                        .append(i)
                        .append(":")
                        .append(((DelListItem) getItem(i)).disabled)
                        .toString());
        // Returning false for disabled items also stops the list from treating them as clickable
        // rows.
        return !((DelListItem) getItem(i)).disabled;
    }
}
