/*
 * Adapts a list of StationMarkerData to rows of the station list, with one row per entry. The
 * constructor reads the distance unit once from the owning activity's tab activity, so a unit
 * change only reaches the rows through a new adapter. For each entry, getView turns the count,
 * treated as meters, into a one-decimal distance and its unit label. When no recycled view is
 * given, it inflates a row layout chosen by screen width. It then fills in the marker image,
 * address, distance and unit.
 */
package com.melneren.econnect.act.chargingstation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

import java.util.List;

class StationListAdapter extends ArrayAdapter {
	final StationListActivity activity;

	// List of station data
	private List stations = null;
	// Inflater used to fill list view
	private LayoutInflater inflater = null;
	// Distance unit
	private String distanceUnit = "";

	/**
	 * Constructor
	 *
	 * @param stations List of station data
	 */
	public StationListAdapter(StationListActivity context, Context context2, List stations) {
		super(context2, 0, stations);
		this.activity = context;
		AppLog.logInfo("EVPHV_UI", StationListActivity.TAG + ".StationAdapter ---------->>>");
		this.stations = stations;
		this.inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The unit is read once here and compared against "Km" and "Mile" for every row.
		this.distanceUnit = this.activity.tabActivity.getQuery();
		AppLog.logInfo("EVPHV_UI", StationListActivity.TAG + ".StationAdapter <<<----------");
	}

	/**
	 * This method returns row view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StationMarkerData data = (StationMarkerData) this.stations.get(position);
		String distance = "";
		String unit = "";

		// Integer.MAX_VALUE marks an entry with no distance, so both the distance and unit labels
		// are set to empty strings.
		if (data.getCount() != Integer.MAX_VALUE) {
			// convert meter to kilo meter, or to mile for the mile setting
			float dist = data.getCount() / 1000.0F;
			// Divides by 1000 and formats to one decimal in the default locale, so a count of 2460
			// is shown as 2.5.
			distance = String.valueOf(String.format("%.1f", dist));

			// create unit string
			if (this.distanceUnit.equals("Km")) {
				unit = this.activity.getString(2131099871);
			} else if (this.distanceUnit.equals("Mile")) {
				// The Mile setting rescales the kilometre value: 2500 gives 2.5 / 1.609 ≈ 1.55,
				// which is shown as 1.6. Any unit other than Km or Mile falls through to the same
				// label as Km.
				distance = String.valueOf(String.format("%.1f", dist / 1.609F));
				unit = this.activity.getString(R.string.LBL05503);
			} else {
				unit = this.activity.getString(2131099871);
			}
		}

		// A recycled row already has its layout, so the screen width check and the inflation run
		// only for new rows.
		if (convertView == null) {
			DisplayMetrics dm = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (Utils2.isScreenWidth360(dm)) {
				AppLog.logInfo("EVPHV_UI", StationListActivity.TAG + ".--Width.360dp");
				convertView = this.inflater.inflate(2130903140, null);
			} else {
				AppLog.logInfo("EVPHV_UI", StationListActivity.TAG + ".--Width.320dp");
				convertView = this.inflater.inflate(2130903139, null);
			}
		}

		// set marker to image view
		int resourceId = this.getContext().getResources().getIdentifier(
				data.getMarkerName(), "drawable", this.getContext().getPackageName());
		// The marker drawable is looked up by name at run time, so each marker name must match a
		// drawable resource in the package.
		ImageView img = (ImageView) convertView.findViewById(R.id.cs_item_img_marker);
		img.setImageDrawable(this.getContext().getResources().getDrawable(resourceId));

		// set address to label
		TextView txtAddr = (TextView) convertView.findViewById(R.id.cs_item_txt_address);
		txtAddr.setText(data.getAddress());

		// set distance to label
		TextView txtDist = (TextView) convertView.findViewById(R.id.cs_item_txt_distance);
		txtDist.setText(distance);

		// set unit to label
		TextView txtunit = (TextView) convertView.findViewById(R.id.cs_item_txt_unit);
		txtunit.setText(unit);

		return convertView;
	}
}
