/*
 * Click handler that stores a map holding "_SETTING_" = true in the setting tab activity's storage
 * under the same key. It then calls Others.onClickSetting, so the flag is already stored when that
 * call runs.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class OthersSettingListener implements View.OnClickListener {

	final Others others;

	OthersSettingListener(Others others) {
		this.others = others;
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> bundle = new HashMap<String, Object>();
		bundle.put("_SETTING_", true);
		others.settingTabActivity.putStorage("_SETTING_", bundle);
		others.onClickSetting(v);
	}
}
