/*
 * Click handler that inverts the checked state of dayCheckBox5 on the RepeatDaysActivity it holds,
 * whichever view was clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class RepeatFridayToggleListener implements View.OnClickListener
{
	final RepeatDaysActivity activity;

	RepeatFridayToggleListener(RepeatDaysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dayCheckBox5.setChecked(!activity.dayCheckBox5.isChecked());
	}
}
