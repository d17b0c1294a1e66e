/*
 * Routes a click on its view to NickNameActivity.onReg with the clicked view, using the activity
 * reference fixed when the listener is built.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

/**
 * ニックネーム登録画面のイベントリスナ
 *
 */
class NickNameClickListener implements View.OnClickListener {

	/** ニックネーム登録Activity */
	final NickNameActivity activity;
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity ニックネーム登録Activity
	 */
	NickNameClickListener(NickNameActivity activity) {
		this.activity = activity;
	}

	/** クリックイベント */
	public void onClick(View v) {
		activity.onReg(v);
	}
}
