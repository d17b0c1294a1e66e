/*
 * Shows and submits the notification-mail on/off setting inside a setting tab. onCreate picks a
 * layout by screen width, gets the parent SettingTabActivity and the CoreServiceManager singleton,
 * sets the toggle's label from the vehicle type, and wires the register and back buttons to
 * listener objects. onResume cancels any pending update, loads the toggle from VehicleInfo,
 * unlocks the inputs and binds the core service, and onPause cancels and unbinds again.
 * Registering opens a confirmation dialog. The result arrives in onUpdateNotificationMail, which
 * switches to the result tab, or in onUpdateError, which maps the error code to a message dialog.
 */
package com.melneren.econnect.act.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.SmartGBookSupportAddressData;
import com.melneren.evphv.lib.api.ISettingListener;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;
import com.melneren.evphv.lib.core.ICoreServiceListener;

/**
 *
 * 通知メール設定画面
 *
 */
public class NotificationMailActivity extends Activity implements ISettingListener, ICoreServiceListener {

	/** ログ用のクラス名 */
	private static final String TAG = NotificationMailActivity.class.getName();
	
	/**
	 * シングルトンのcoreServiceManager
	 */
	private CoreServiceManager coreServiceManager = null;
	/**
	 * settingManager
	 */
	SettingManager settingManager = null;
	/**
	 * settingTab
	 */
	SettingTabActivity settingTab = null;

    /** progress bar */
    private ProgressBar progressBar = null;
    /** 登録ボタン */
    private Button actionButton = null;
    /** backbutton */
    private ImageButton backButton = null;

    /** 通知有無 */
    ToggleButton notificationToggle = null;

	/**
	 * showのConfirm
	 */
	private void showConfirmDialog() {
    	// Tabs are disabled on Main before the dialog opens, and the dialog uses the parent
    	// settingTab as its context.
    	AppLog.logInfo("EVPHV_UI", TAG+".showConfirmDialog ---------->>>");

    	// タブの無効化
    	((Main) settingTab.getParent()).setDisabled(true);
		// 確認ダイアログの表示
		// メッセージ部分の設定
		AlertDialog.Builder confirmDlg = new AlertDialog.Builder(settingTab);
		// The dialog cannot be cancelled, so it closes only through the Yes or No listener.
		confirmDlg.setMessage(2131100069)
				.setCancelable(false);
		// Yes ボタン
		confirmDlg.setPositiveButton(getString(R.string.Button00004),
				new NotificationMailConfirmListener(this));
		// No ボタン
		confirmDlg.setNegativeButton(getString(R.string.Button00005),
				new NotificationMailCancelListener(this));
		// ダイアログ表示
		confirmDlg.show();
    	AppLog.logInfo("EVPHV_UI", TAG+".showConfirmDialog <<<----------");
	}

    /**
     * busy設定<br>
     * @param enable trueは操作無効 falseは操作有効
     */
    final void setBusy(final boolean enable) {
    	// Passing true shows a spinning progress bar and disables both the register button and the
    	// toggle, so the value cannot change while a request is pending. The back button stays
    	// enabled either way.
    	int visibility = View.INVISIBLE;
		
		if (enable)
		{
			visibility = View.VISIBLE;
		}
		else
		{
			visibility = View.INVISIBLE;
		}
    	
		//プログレスバーの表示・非表示
        progressBar.setVisibility(visibility);
        progressBar.setIndeterminate(enable);
        // Regボタンの無効化
        actionButton.setEnabled(!enable);
    	// 通知切り替えスイッチの無効化
        notificationToggle.setEnabled(!enable);
    }
    /**
     * 戻るボタンを処理ハンドリング
     * 
     * @param event
     *            イベントコンテキスト
     * 
     * @return 戻るキー押下時はtrue、それ以外の場合は親クラスの処理結果
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) 
    {
    	AppLog.logInfo("EVPHV_UI", TAG+".dispatchKeyEvent ---------->>>");
    	
        boolean ret = false;
        // Only the back key's ACTION_DOWN is consumed and routed to onBackBtn. Every other event,
        // including the back key's ACTION_UP, goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// A null view is passed because onBackBtn never reads its argument.
        	final View  view = null;
        	onBackBtn(view);
        	
        	ret = true;
        } else {
        	
        	AppLog.logInfo("EVPHV_UI", TAG+".dispatchKeyEvent <<<----------");
        	
            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }
	/**
	 * 戻るボタン
	 *
	 * @param view
	 *            押されたView
	 */
	public void onBackBtn(final View view) {
		// タブ移動
		AppLog.logInfo("EVPHV_UI", TAG+" onClick Back");
		// Returns to the main setting tab; the toggle is reloaded from VehicleInfo in onResume.
		settingTab.switchTab(SettingTabActivity.settingTabTag, null);
	}
	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
		AppLog.logInfo("EVPHV_UI", TAG+".onCreate ---------->>>");

        // アクティビティのタイトルバー削除
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /**
         * 解像度チェックして、Layoutを読み込む
         */
        DisplayMetrics metrix = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrix);
        
		// Only a 360dp width selects the 360 layout; every other width uses the 320 layout, so
		// both layouts need the same ids.
		if(Utils2.isScreenWidth360(metrix)){
			// 360dp
			AppLog.logInfo("EVPHV_UI", TAG+" 360dp");
			setContentView(R.layout.activity_setting_notification_mail_360);
		}else{
			// 320dp
	    	AppLog.logInfo("EVPHV_UI", TAG+" 320dp");
			setContentView(R.layout.activity_setting_notification_mail_320);
		}
		// The activity must be hosted by SettingTabActivity; dialogs and tab switches all go
		// through this reference.
		settingTab = (SettingTabActivity) this.getParent();
		
		coreServiceManager = CoreServiceManager.getInstance(this);
		settingManager = coreServiceManager.getSettingManager();
        
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		actionButton = (Button)findViewById(R.id.buttonNotificationMailReg);
		backButton = (ImageButton) findViewById(R.id.back_button);
		notificationToggle = (ToggleButton) findViewById(R.id.notificationToggle);
		// Notification Label
        TextView notificationLabel = (TextView) findViewById(R.id.notificationView);
    	// The label depends on the vehicle type string: "1" selects NotificationMailActivity00003
    	// and any other value selects NotificationMailActivity00004. It is set only here, not on
    	// resume.
    	String vehicleType = coreServiceManager.getVehicleInfo().getVehicleType();
        // 車種に応じたラベルの設定
        if ( vehicleType.equals("1") )
        {
        	notificationLabel.setText(R.string.NotificationMailActivity00003);
        } else {
        	notificationLabel.setText(R.string.NotificationMailActivity00004);
        }
		// The register and back buttons get listener objects holding this activity.
		actionButton.setOnClickListener(new NotificationMailRegListener(this));
		backButton.setOnClickListener(new NotificationMailBackListener(this));
		
		AppLog.logInfo("EVPHV_UI", TAG+".onCreate <<<----------");
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.logInfo("EVPHV_UI", TAG+".onDestroy ----------");
	}
	@Override
	protected void onPause() {
		super.onPause();
		AppLog.logInfo("EVPHV_UI", TAG+".onPause ---------->>>");
    	/**
    	 * 送信の処理とめる
    	 */
    	if ( settingManager != null ) { 
    		// A pending update is cancelled when the screen pauses, and the service is then
    		// unbound to pair with bindService in onResume.
    		settingManager.cancelUpdate();
    	}

    	coreServiceManager.unbindService();

    	AppLog.logInfo("EVPHV_UI", TAG+".onPause <<<----------");
	}
	/**
	 * 登録ボタン
	 * 
	 * @param view
	 *            押されたView
	 */
	public void onReg(final View view) {
		// 確認ダイアログを表示する
		this.showConfirmDialog();
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppLog.logInfo("EVPHV_UI", TAG+".onResume ---------->>>");
    	/**
    	 * 送信の処理とめる
    	 */
    	if ( settingManager != null ) { 
    		// A cancel on resume as well ensures no earlier request is still pending when the
    		// inputs are unlocked.
    		settingManager.cancelUpdate();
    	}
    	// 通知メール設定の反映
    	boolean getnotification = coreServiceManager.getVehicleInfo().getNotificationMail();
    	// The toggle is reset from VehicleInfo on each resume, so a change the user did not
    	// register is discarded after leaving the screen.
    	notificationToggle.setChecked(getnotification);

		// The inputs are unlocked after the toggle has been loaded, and the service is bound last.
		this.setBusy(false);
 		coreServiceManager.bindService(this);

		AppLog.logInfo("EVPHV_UI", TAG+".onResume <<<----------");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.melneren.evphv.lib.api.ISettingListener#onUpdateError(com.melneren.evphv.common.generic.ResultCode,
	 * java.lang.String, java.lang.String,
	 * com.melneren.evphv.lib.api.SettingManager)
	 */
	@Override
	public void onUpdateError(final ResultCode resultCode, final String errorCode, final String errorStatement,
			final SettingManager settingManager) {
		
		AppLog.logInfo("EVPHV_UI", TAG+".onUpdateError ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG+".ResultCode:" + resultCode);
		AppLog.logInfo("EVPHV_UI", TAG+".ErrorCode:" + errorCode);
		AppLog.logInfo("EVPHV_UI", TAG+".ErrorStatement:" + errorStatement);
		
		int titleId = 0;
		
		// E100 gives the communication failure text, E251, E200 and E911 give the server error
		// text, and any other code gives NotificationMailActivity00005; unlike the nickname
		// screen, there is no separate E704 case.
		if (errorCode.equals("E100")) {
			// サーバーとの通信に失敗ました。
			titleId = R.string.AlertDialog00046;
		} else if (errorCode.equals("E251") 
				|| errorCode.equals("E200") 
				|| errorCode.equals("E911")) {
			// サーバーエラー、
			titleId = R.string.AlertDialog00047;
		} else {
			titleId = R.string.NotificationMailActivity00005;
		}
		String errorMessage = getString(titleId);
		
		// エラー表示
		AlertDialog.Builder confirmDlg = new AlertDialog.Builder(settingTab);
		
		// メッセージ部分の設定
		confirmDlg.setMessage(errorMessage);
		// The dialog cannot be cancelled and closes only through NotificationMailDismissListener.
		confirmDlg.setCancelable(false);
		
		// Positiveボタン
		confirmDlg.setPositiveButton(R.string.Button00004,
				new NotificationMailDismissListener(this));
		
		// ダイアログ表示
		confirmDlg.show();
		
		AppLog.logInfo("EVPHV_UI", TAG+".onUpdateError <<<----------");
	}

	@Override
	public void onUpdateSupportAddress(SmartGBookSupportAddressData arg0,
			SettingManager arg1) {
		
	}

	@Override
	public void onUpdateSupportAddressChange(SettingManager arg0) {
		
	}

	/* (非 Javadoc)
	 * @see com.melneren.evphv.lib.api.ISettingListener#onUpdateInitializationData(com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo, com.melneren.evphv.lib.api.SettingManager)
	 */
	@Override
	public void onUpdateInitializationData(VehicleInfo vehicleData2,
			SettingManager settingManager) {
	}

	/* (非 Javadoc)
	 * @see com.melneren.evphv.lib.api.ISettingListener#onUpdateNicknameChange(com.melneren.evphv.lib.api.SettingManager)
	 */
	@Override
	public void onUpdateNicknameChange(SettingManager settingManager) {
		
	}

	/* (非 Javadoc)
	 * @see com.melneren.evphv.lib.api.ISettingListener#onUpdateNotificationMail(com.melneren.evphv.lib.api.SettingManager)
	 */
	@Override
	public void onUpdateNotificationMail(SettingManager settingManager) {
		// 結果画面への遷移
		AppLog.logInfo("EVPHV_UI", TAG+".onUpdateNotificationMail ---------->>>");

		// A successful update moves to the notification-mail result tab without clearing the busy
		// state; onResume clears it when the screen returns.
		settingTab.switchTab(SettingTabActivity.resultNotificationMailTabTag, null);
		
		AppLog.logInfo("EVPHV_UI", TAG+".onUpdateNotificationMail <<<----------");
	}

	@Override
	public void onServiceConnected() {
		
	}

	@Override
	public void onServiceDisconnected() {
		
	}
}
