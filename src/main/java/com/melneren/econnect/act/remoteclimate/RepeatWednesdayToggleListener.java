/*
 * Click handler that inverts the checked state of dayCheckBox3 on the RepeatDaysActivity it holds,
 * whichever view was clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class RepeatWednesdayToggleListener implements View.OnClickListener
{
	final RepeatDaysActivity activity;

	RepeatWednesdayToggleListener(RepeatDaysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dayCheckBox3.setChecked(!activity.dayCheckBox3.isChecked());
	}
}
