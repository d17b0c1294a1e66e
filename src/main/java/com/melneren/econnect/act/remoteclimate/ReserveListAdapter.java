/*
 * Turns ReserveItem objects into rows for RemoteClimateReserveList, choosing one of two layouts
 * per row. Header items become non-selectable rows showing the weekday name and ISO date of their
 * timer. Every other item shows the timer time in 12-hour form and an image that is visible unless
 * the timer's encoded value equals "". isEnabled decides both the layout and, through the list
 * view, whether a row can be clicked.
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

/**
 * 次回予約空調 一覧 用アダプタ
 * 
 */
public class ReserveListAdapter extends ArrayAdapter {
	final RemoteClimateReserveList reserveList;

	private LayoutInflater inflater;
	private int enabledLayout;
	private int disabledLayout;

	public ReserveListAdapter(RemoteClimateReserveList reserveList, Context context, int enabledLayout,
			int disabledLayout, List items) {
		// The resource id passed is 0 because getView is overridden and never falls back on
		// ArrayAdapter's own row inflation.
		super(context, 0, items);
		this.reserveList = reserveList;
		// The inflater is fetched once from the context and reused for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.enabledLayout = enabledLayout;
		this.disabledLayout = disabledLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ImageView encodeImage;

		AppLog.logInfo("EVPHV_UI", RemoteClimateReserveList.className + ".getView ---------->>>");

		// Each call inflates a fresh row from the layout that isEnabled selects; convertView is
		// not read.
		if (isEnabled(position) == false) {
			view = inflater.inflate(disabledLayout, parent, false);
			TextView text1 = (TextView) view.findViewById(R.id.timerlist_dis_text1);
			TextView text2 = (TextView) view.findViewById(R.id.timerlist_dis_text2);

			ReserveItem item = (ReserveItem) getItem(position);

			// Not wrapped in try; a date that does not parse shows "-".
			text1.setText(Utils2.getDayOfWeekName((Context) reserveList.tabActivity, item.timer.getDate()));

			// Only the date text is guarded. If formatting fails, text2 keeps the inflated
			// layout's text and the error is logged.
			try {
				text2.setText(Utils2.formatIsoDate(item.timer.getDate()));
			} catch (Exception e) {
				AppLog.logError("EVPHV_UI", RemoteClimateReserveList.className, e);
			}
		} else {
			view = inflater.inflate(enabledLayout, parent, false);
			TextView text = (TextView) view.findViewById(R.id.timerlist_text);
			encodeImage = (ImageView) view.findViewById(R.id.timerlist_image);

			ReserveItem item = (ReserveItem) getItem(position);

			// If formatting fails, the error is logged, the time text stays as inflated, and the
			// image visibility below is still set.
			try {
				text.setText(Utils2.formatTime12h(item.timer.getDate()));
			} catch (Exception e) {
				AppLog.logError("EVPHV_UI", RemoteClimateReserveList.className, e);
			}
			// "".equals also handles null: a null encoded value is not equal, so the image stays
			// visible. INVISIBLE keeps the image's space, so the row layout does not shift.
			if ("".equals(item.timer.getEncoded())) {
				encodeImage.setVisibility(View.INVISIBLE);
			} else {
				encodeImage.setVisibility(View.VISIBLE);
			}
		}
		AppLog.logInfo("EVPHV_UI", RemoteClimateReserveList.className + ".getView <<<----------");
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		AppLog.logInfo("EVPHV_UI", RemoteClimateReserveList.className + ".isEnabled ----------" + position
				+ ":" + ((ReserveItem) getItem(position)).isHeader);
		// Returns the inverse of isHeader. A header item yields false, which selects the date
		// layout in getView and makes the row non-clickable.
		return ((ReserveItem) getItem(position)).isHeader ? false : true;
	}
}
