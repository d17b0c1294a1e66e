/*
 * Routes a click on its view to Setting.onClickAutoLogin with the clicked view, using the Setting
 * instance fixed when the listener is built.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

/**
 * 設定画面の自動ログインのイベントリスナ
 *
 */
class AutoLoginClickListener implements View.OnClickListener {

	/** 設定Activity */
	final Setting setting;
	
	/**
	 * コンストラクタ
	 * 
	 * @param setting 設定Activity
	 */
	AutoLoginClickListener(Setting setting) {
		this.setting = setting;
	}

	/** クリックイベント */
	public void onClick(View v) {
		setting.onClickAutoLogin(v);
	}
}
