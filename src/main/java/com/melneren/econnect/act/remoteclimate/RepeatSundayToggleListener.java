/*
 * Click handler that inverts the checked state of dayCheckBox7 on the RepeatDaysActivity it holds,
 * whichever view was clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class RepeatSundayToggleListener implements View.OnClickListener
{
	final RepeatDaysActivity activity;

	RepeatSundayToggleListener(RepeatDaysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dayCheckBox7.setChecked(!activity.dayCheckBox7.isChecked());
	}
}
