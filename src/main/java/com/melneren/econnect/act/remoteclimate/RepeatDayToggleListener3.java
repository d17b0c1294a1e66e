package com.melneren.econnect.act.remoteclimate;

import android.view.View;

/**
 * Inverts dayCheckBox3 on any click, whatever view v is.
 */
class RepeatDayToggleListener3 implements View.OnClickListener
{
	final RepeatDaysActivity activity;

	RepeatDayToggleListener3(RepeatDaysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dayCheckBox3.setChecked(!activity.dayCheckBox3.isChecked());
	}
}
