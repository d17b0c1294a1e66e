/*
 * Base activity for the certification screens. On creation it registers a PsuhHomeReceiver for the
 * system CLOSE_SYSTEM_DIALOGS broadcast, and it unregisters that receiver on destroy. It also
 * watches key events so that a BACK press stops the core service, unless the resident-service
 * setting is on. Subclasses call super.onCreate first, which resets backKeyDisabled to false, so a
 * subclass that wants BACK to leave the service alone must set the flag after that call. Every key
 * event is still passed to the superclass, so BACK goes on to close the activity as usual.
 */
package com.melneren.econnect.act.certification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.PsuhHomeReceiver;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.core.CoreServiceManager;

public class CertificationBase extends Activity {
	private static final String TAG = CertificationBase.class.getName();

	/**
	 * Created and registered in onCreate and unregistered in onDestroy. Both calls must use this
	 * same instance, because unregisterReceiver throws IllegalArgumentException for a receiver
	 * that was never registered.
	 */
	private BroadcastReceiver mHomeReceiver = null;
	/**
	 * When true, a BACK press skips stopping the core service. onCreate resets it to false, so a
	 * value set earlier does not survive.
	 */
	public boolean backKeyDisabled = false;

	// ============================================================================
	// コアサービス停止
	// ============================================================================
	/**
	 * 常駐設定でない場合、コアサービスを停止する
	 */
	private void stopCoreService() {
		final CoreServiceManager coreService = CoreServiceManager
				.getInstance(this);
		final SettingManager settingManager = coreService.getSettingManager();

		// A resident service is meant to keep running after this screen goes away. Only when that
		// setting is off is the service stopped, and the boolean result is only logged.
		if (!settingManager.getResidentService()) {
			final boolean result = coreService.stopService();
			AppLog.logInfo("EVPHV_UI", TAG
					+ ".CoreServiceManager.stopService()." + result);
		}
	}

	// ============================================================================
	// キーイベントのインターセプト
	// ============================================================================
	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		AppLog.logInfo("EVPHV_UI", TAG
				+ ".dispatchKeyEvent ---------->>>");

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only ACTION_DOWN is handled, so one BACK press, which sends both DOWN and UP, stops
			// the service once.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (backKeyDisabled) {
					// BACKキー無効時は何もしない
				} else {
					// BACKキー押下時はコアサービスを停止
					this.stopCoreService();
				}
			}
		}

		AppLog.logInfo("EVPHV_UI", TAG
				+ ".dispatchKeyEvent <<<----------");
		// The event is handed on in every case, so BACK keeps its normal effect of finishing the
		// activity after the service check.
		return super.dispatchKeyEvent(event);
	}

	// ============================================================================
	// アクティビティのライフサイクル
	// ============================================================================
	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// BACKキー処理を有効化
		backKeyDisabled = false;

		// レシーバ用フィルタ設定
		final IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		mHomeReceiver = new PsuhHomeReceiver();

		// レシーバ登録
		this.registerReceiver(mHomeReceiver, filter);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// レシーバ登録解除
		this.unregisterReceiver(mHomeReceiver);
	}
}
