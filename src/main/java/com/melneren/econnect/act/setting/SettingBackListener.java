/*
 * Click handler that forwards the clicked view to Setting.onBackBtn.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class SettingBackListener implements View.OnClickListener {

	final Setting setting;

	SettingBackListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		setting.onBackBtn(v);
	}
}
