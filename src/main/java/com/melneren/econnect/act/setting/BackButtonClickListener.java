/*
 * Routes a click on its view to SettingUserAgreementActivity.onBackBtn with the clicked view. The
 * activity's dispatchKeyEvent calls that same method for the hardware back key.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

/**
 * 利用規約画面の戻るボタンのイベントリスナ
 *
 */
class BackButtonClickListener implements View.OnClickListener {

	/** 利用規約画面Activity */
	final SettingUserAgreementActivity activity;
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 利用規約画面Activity
	 */
	BackButtonClickListener(SettingUserAgreementActivity activity) {
		this.activity = activity;
	}

	/** クリックイベント */
	public void onClick(View v) {
		activity.onBackBtn(v);
	}
}
