package com.melneren.econnect.act.remoteclimate;

import android.view.View;

/**
 * Inverts dayCheckBox4 on any click, whatever view v is.
 */
class RepeatDayToggleListener4 implements View.OnClickListener
{
	final RepeatDaysActivity activity;

	RepeatDayToggleListener4(RepeatDaysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dayCheckBox4.setChecked(!activity.dayCheckBox4.isChecked());
	}
}
