/*
 * Passes each new checked state of the toggle straight to
 * setting.settingManager.setResidentService, so every change is sent on at once.
 */
package com.melneren.econnect.act.setting;

import android.widget.CompoundButton;

class ResidentCheckListener implements CompoundButton.OnCheckedChangeListener {

	final Setting setting;
	
	ResidentCheckListener(Setting setting) {
		this.setting = setting;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setting.settingManager.setResidentService(isChecked);
	}
}
