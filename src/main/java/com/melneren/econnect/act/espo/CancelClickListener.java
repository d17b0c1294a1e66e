/*
 * Dialog button handler that logs the cancel, re-enables the Main activity that hosts the
 * challenge activity's tab, and cancels the dialog without starting anything else.
 */
package com.melneren.econnect.act.espo;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

/**
 * キャンセルボタンタッチ時処理
 */
class CancelClickListener implements DialogInterface.OnClickListener{
	/**
	 * チャレンジアクティビティ
	 */
	final EspoChallengeActivity challengeActivity;
	
	/**
	 * コンストラクタ
	 * @param espoChallengeActivity チャレンジアクティビティ
	 */
	CancelClickListener(EspoChallengeActivity espoChallengeActivity){
        challengeActivity = espoChallengeActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Main is re-enabled before dialog.cancel(), and the cast requires the parent of
		// tabActivity to be a Main instance.
		AppLog.logInfo("EVPHV_UI", "cancel");
		((Main)challengeActivity.tabActivity.getParent()).setDisabled(false);
		dialog.cancel();
	}
	
}
