/*
 * Click handler that inverts the checked state of dayCheckBox1 on the RepeatDaysActivity it holds,
 * whichever view was clicked.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class RepeatMondayToggleListener implements View.OnClickListener
{
	final RepeatDaysActivity activity;

	RepeatMondayToggleListener(RepeatDaysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dayCheckBox1.setChecked(!activity.dayCheckBox1.isChecked());
	}
}
