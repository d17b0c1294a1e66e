/*
 * Click handler that inverts the checked state of dayCheckBox2 on the RepeatDaysActivity it holds,
 * whichever view was clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class RepeatTuesdayToggleListener implements View.OnClickListener
{
	final RepeatDaysActivity activity;

	RepeatTuesdayToggleListener(RepeatDaysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dayCheckBox2.setChecked(!activity.dayCheckBox2.isChecked());
	}
}
