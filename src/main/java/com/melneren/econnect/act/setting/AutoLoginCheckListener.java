/*
 * Passes each new checked state of the toggle straight to
 * setting.settingManager.setAutomaticLogin, with no checks or other work on the way.
 */
package com.melneren.econnect.act.setting;

import android.widget.CompoundButton;

class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {

	final Setting setting;
	
	AutoLoginCheckListener(Setting setting) {
		this.setting = setting;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setting.settingManager.setAutomaticLogin(isChecked);
	}
}
