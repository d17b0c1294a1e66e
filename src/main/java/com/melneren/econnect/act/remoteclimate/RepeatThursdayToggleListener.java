/*
 * Click handler that inverts the checked state of dayCheckBox4 on the RepeatDaysActivity it holds,
 * whichever view was clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class RepeatThursdayToggleListener implements View.OnClickListener
{
	final RepeatDaysActivity activity;

	RepeatThursdayToggleListener(RepeatDaysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dayCheckBox4.setChecked(!activity.dayCheckBox4.isChecked());
	}
}
