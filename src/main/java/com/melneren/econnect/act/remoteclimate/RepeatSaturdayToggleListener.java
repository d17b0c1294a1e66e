/*
 * Click handler that inverts the checked state of dayCheckBox6 on the RepeatDaysActivity it holds,
 * whichever view was clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class RepeatSaturdayToggleListener implements View.OnClickListener
{
	final RepeatDaysActivity activity;

	RepeatSaturdayToggleListener(RepeatDaysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dayCheckBox6.setChecked(!activity.dayCheckBox6.isChecked());
	}
}
