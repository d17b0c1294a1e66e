/*
 * Click handler that forwards the clicked view to Setting.onClickNickName.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class SettingNickNameListener implements View.OnClickListener {

	final Setting setting;

	SettingNickNameListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		setting.onClickNickName(v);
	}
}
