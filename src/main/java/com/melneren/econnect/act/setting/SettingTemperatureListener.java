/*
 * Choice handler for the temperature unit dialog. It writes the chosen unit into the unit label on
 * the setting screen and saves the unit code through the setting manager. It then re-enables the
 * parent Main and cancels the dialog.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;
import android.widget.TextView;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;

class SettingTemperatureListener implements DialogInterface.OnClickListener {

	final Setting setting;

	SettingTemperatureListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		String tempSelected = null;
		TextView temperatureValue = (TextView) setting.findViewById(R.id.setting_vehicle_status_unit);
		// Choice 0 selects "F". Any other id, for example 1, selects "C".
		if (id == 0) {
			tempSelected = "F";
			temperatureValue.setText("\uff9fF");
		} else {
			tempSelected = "C";
			temperatureValue.setText("\uff9fC");
		}
		setting.settingManager.setTemperatureUnit(tempSelected);
		Main main = (Main) setting.tabActivity.getParent();
		main.setDisabled(false);
		dialog.cancel();
	}

}
