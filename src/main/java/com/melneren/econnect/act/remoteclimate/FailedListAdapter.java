/*
 * Turns a list of FailedListItem objects into rows for RemoteClimateFailedList, choosing one of
 * two layouts per row. Items whose disabled flag is set become non-selectable rows showing the
 * weekday name and ISO date of their schedule. Every other item shows the schedule time in 12-hour
 * form and an image that is visible unless the schedule's encoded value equals "". isEnabled
 * decides both the layout and, through the list view, whether a row can be clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

public class FailedListAdapter extends ArrayAdapter {
	final RemoteClimateFailedList failedList;

	private LayoutInflater inflater;
	private int enabledLayout;
	private int disabledLayout;

	public FailedListAdapter(RemoteClimateFailedList failedList, Context context, int enabledLayout,
			int disabledLayout, List items) {
		// The resource id passed is 0 because getView is overridden and never falls back on
		// ArrayAdapter's own row inflation.
		super(context, 0, items);
		this.failedList = failedList;
		// The inflater is fetched once from the context and reused for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.enabledLayout = enabledLayout;
		this.disabledLayout = disabledLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ImageView encodedImage;

		AppLog.logInfo("EVPHV_UI", RemoteClimateFailedList.className + ".getView ---------->>>");

		// Each call inflates a fresh row from the layout that isEnabled selects; convertView is
		// not read.
		if (isEnabled(position) == false) {
			view = inflater.inflate(disabledLayout, parent, false);
			TextView text1 = (TextView) view.findViewById(R.id.timerlist_dis_text1);
			TextView text2 = (TextView) view.findViewById(R.id.timerlist_dis_text2);

			FailedListItem item = (FailedListItem) getItem(position);

			// This call sits outside the try; a date that does not parse shows "-".
			text1.setText(Utils2.getDayOfWeekName((Context) failedList.tabActivity, item.schedule.getDate()));

			// Only the date text is guarded. If formatting fails, text2 keeps the inflated
			// layout's text and the error is logged.
			try {
				text2.setText(Utils2.formatIsoDate(item.schedule.getDate()));
			} catch (Exception e) {
				AppLog.logError("EVPHV_UI", RemoteClimateFailedList.className, e);
			}
		} else {
			view = inflater.inflate(enabledLayout, parent, false);
			TextView text = (TextView) view.findViewById(R.id.timerlist_text);
			encodedImage = (ImageView) view.findViewById(R.id.timerlist_image);

			FailedListItem item = (FailedListItem) getItem(position);

			try {
				// If formatting fails, the error is logged, the time text stays as inflated, and
				// the image visibility below is still set.
				text.setText(Utils2.formatTime12h(item.schedule.getDate()));
			} catch (Exception e) {
				AppLog.logError("EVPHV_UI", RemoteClimateFailedList.className, e);
			}
			// "".equals also handles null: a null encoded value is not equal, so the image stays
			// visible. INVISIBLE keeps the image's space, so the row layout does not shift.
			if ("".equals(item.schedule.getEncoded())) {
				encodedImage.setVisibility(View.INVISIBLE);
			} else {
				encodedImage.setVisibility(View.VISIBLE);
			}
		}
		AppLog.logInfo("EVPHV_UI", RemoteClimateFailedList.className + ".getView <<<----------");
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		AppLog.logInfo("EVPHV_UI", RemoteClimateFailedList.className + ".isEnabled ----------" + position
				+ ":" + ((FailedListItem) getItem(position)).disabled);
		// Returns the inverse of disabled. A disabled item yields false, which selects the date
		// layout in getView and makes the row non-clickable.
		return ((FailedListItem) getItem(position)).disabled ? false : true;
	}
}
