/*
 * Routes a click on its view to Setting.onClickTemperature with the clicked view, using the
 * Setting instance fixed when the listener is built.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class TemperatureClickListener implements View.OnClickListener {

	/** 設定Activity */
	final Setting setting;
	
	/**
	 * コンストラクタ
	 * 
	 * @param setting 設定Activity
	 */
	TemperatureClickListener(Setting setting) {
		this.setting = setting;
	}

	/** クリックイベント */
	public void onClick(View v) {
		setting.onClickTemperature(v);
	}
}
