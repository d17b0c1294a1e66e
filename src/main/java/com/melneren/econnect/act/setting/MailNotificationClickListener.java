/*
 * Routes a click on its view to Setting.onClickMailNotification with the clicked view, using the
 * Setting instance fixed when the listener is built.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

/**
 * 設定画面の通知メールのイベントリスナ
 *
 */
class MailNotificationClickListener implements View.OnClickListener {

	/** 設定Activity */
	final Setting setting;
	
	/**
	 * コンストラクタ
	 * 
	 * @param setting 設定Activity
	 */
	MailNotificationClickListener(Setting setting) {
		this.setting = setting;
	}

	/** クリックイベント */
	public void onClick(View v) {
		setting.onClickMailNotification(v);
	}
}
