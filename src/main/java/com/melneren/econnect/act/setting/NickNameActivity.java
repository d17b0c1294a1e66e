/*
 * Lets the user edit a nickname inside a setting tab and submit it through SettingManager.
 * onCreate picks a layout by screen width, looks up the parent SettingTabActivity and the
 * CoreServiceManager singleton, and wires the confirm and back buttons to listener objects.
 * onResume cancels any pending update, unlocks the screen, fills the text box from VehicleInfo and
 * binds the core service, and onPause cancels and unbinds again, so the two stay paired. A
 * submission is validated, sent by nicknameChangeUpdate with this activity as the listener, and
 * shows the progress bar until onUpdateNicknameChange switches to the result tab or onUpdateError
 * shows a message dialog.
 */
package com.melneren.econnect.act.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.ValidationResult;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.SmartGBookSupportAddressData;
import com.melneren.evphv.lib.api.ISettingListener;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;
import com.melneren.evphv.lib.core.ICoreServiceListener;

/**
 * Implements ISettingListener so settingManager can report the result of nicknameChangeUpdate back
 * here, and ICoreServiceListener so the activity can pass itself to bindService; only
 * onUpdateError and onUpdateNicknameChange do any work.
 */
public class NickNameActivity extends Activity implements ISettingListener ,ICoreServiceListener {

	/** ログ用のクラス名 */
	private static final String TAG = NickNameActivity.class.getName();
	
	/**
	 * シングルトンのcoreServiceManager
	 */
	private CoreServiceManager coreServiceManager = null;
	/**
	 * settingManager
	 */
	private SettingManager settingManager = null;
	/**
	 * settingTab
	 */
	SettingTabActivity settingTab = null;
	/** progress bar */
    private ProgressBar progressBar = null;
	/** nicknameedit */
    private EditText nicknameEdit = null;
	/** 確認ボタン */
    private Button confirmButton = null;
	/** backbutton */
    private ImageButton backButton = null;


	/**
	 * showのConfirm
	 */
	private void showConfirmDialog() {
    	// Tabs are disabled on Main, the parent of settingTab, before the dialog opens, and the
    	// dialog uses settingTab rather than this embedded child activity as its context.
    	AppLog.logInfo("EVPHV_UI", TAG+".showConfirmDialog ---------->>>");
    	// タブの無効化
    	((Main) settingTab.getParent()).setDisabled(true);
		// 確認ダイアログの表示
		// メッセージ部分の設定
		AlertDialog.Builder confirmDlg = new AlertDialog.Builder(settingTab);
		confirmDlg.setMessage(2131100069);// ユーザーに対するチェック/注意喚起 
		// Not cancelable, so the back key cannot close the dialog; the user must answer with the
		// positive or the negative button.
		confirmDlg.setCancelable(false);
		// Yes ボタン
		confirmDlg.setPositiveButton(getString(R.string.Button00004), new NickNameConfirmListener(this));
		// No ボタン
		confirmDlg.setNegativeButton(getString(R.string.Button00005), new NickNameCancelListener(this));
		// ダイアログ表示
		confirmDlg.show();
    	AppLog.logInfo("EVPHV_UI", TAG+".showConfirmDialog <<<----------");
	}
    /**
     * busy設定<br>
     * @param enable trueは操作無効 falseは操作有効
     */
    final void setBusy(final boolean enable) {
    	// Passing true shows a spinning progress bar and locks the text box and the confirm
    	// button; false hides the bar and unlocks both. The back button is never disabled here, so
    	// the user can always leave the screen.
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
        // The bar is indeterminate only while it is visible, so it does not animate when hidden.
        progressBar.setIndeterminate(enable);
        // Nickname入力ボックスの無効化
        nicknameEdit.setEnabled(!enable);
        // Regボタンの無効化
        confirmButton.setEnabled(!enable);
    }
	/** *
	 * バリデーション
	 */
	final void validateNickname() {

    	// There are three outcomes: a valid nickname is sent and the screen goes busy, a valid
    	// nickname whose request is refused shows an alert, and an invalid nickname shows a
    	// validation message.
    	AppLog.logInfo("EVPHV_UI", TAG+".validateNickName ---------->>>");

        // 入力ボックスの中身を取得
		SpannableStringBuilder concat = (SpannableStringBuilder)nicknameEdit.getText();
        String nickname = concat.toString(); // Field to String
    	
    	// ニックネーム入力文字列のバリデーション処理
    	ValidationResult vResult = Utils2.checkTextValue(nickname);
    	// デフォルトメッセージは「Nickname レンジエラー」
    	int viewid = R.string.NickNameActivity00001;
    	// The range error message is the default, so any result other than OK and ENCODING_ERROR
    	// ends with that message.
    	if ( ValidationResult.OK == vResult )
    	{
    		// バリデーションOKの場合
    		// 通信処理
	    	ResultCode resultcode = settingManager.nicknameChangeUpdate(nickname, this);
	    	// The screen is made busy only when the request was accepted; the final answer arrives
	    	// later through onUpdateNicknameChange or onUpdateError on this listener.
	    	if ( ResultCode.OK == resultcode ) {
	    		// Busy状態にする。
	    		this.setBusy(true);
	    	} else {
	    		// 更新要求がOKでない場合のアラート表示
			 	Utils2.showResourceAlert(settingTab, 2131099689);
	    	}
    	} else {
    		// ニックネームバリデーションNG時処理
    		if ( ValidationResult.ENCODING_ERROR == vResult )
    		{
    			// 文字列種別チェックエラー
    			viewid = R.string.NickNameActivity00002;
    		} 
        	// The alert is shown on settingTab, as the other dialogs are, with either the range
        	// message or the character-type message.
        	Utils2.showResourceAlert(settingTab,viewid);
	    }
    	AppLog.logInfo("EVPHV_UI", TAG+".validateNickName <<<----------");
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
        // Only the back key's ACTION_DOWN is consumed: it runs onBackBtn and returns true, so
        // super never handles it. Every other key event, including the back key's ACTION_UP, goes
        // to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// A null view is passed because onBackBtn only switches tabs and never reads its
        	// argument.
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
		// Returns to the main setting tab; the text box is refilled from VehicleInfo the next time
		// onResume runs.
		settingTab.switchTab(SettingTabActivity.settingTabTag, null);
	}
	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppLog.logInfo("EVPHV_UI", TAG+".onCreate ---------->>>");

        // アクティビティのタイトルバー削除
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        /**
         * 解像度チェックして、Layoutを読み込む
         */
        DisplayMetrics metrix = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrix);
        
		// Only a width that Utils2 reports as 360dp gets the 360 layout; every other width falls
		// back to the 320 layout, so both layouts must define the same view ids.
		if(Utils2.isScreenWidth360(metrix)){
			// 360dp
			AppLog.logInfo("EVPHV_UI", TAG+" 360dp");
			setContentView(R.layout.activity_setting_nickname_360);
		}else{
			// 320dp
	    	AppLog.logInfo("EVPHV_UI", TAG+" 320dp");
			setContentView(R.layout.activity_setting_nickname_320);
		}
		// This activity must be hosted by SettingTabActivity, because the cast fails otherwise and
		// every dialog and tab switch uses this reference.
		settingTab = (SettingTabActivity) this.getParent();
		coreServiceManager = CoreServiceManager.getInstance(this);
		// coreServiceManager is used without a null check in onPause and onResume, so getInstance
		// must succeed here.
		settingManager = coreServiceManager.getSettingManager();

	    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		nicknameEdit = (EditText) findViewById(R.id.editTextNickName);
	    confirmButton = (Button) findViewById(R.id.buttonNicknameConfirm);
	    backButton = (ImageButton) findViewById(R.id.back_button);

	    // The confirm and back buttons are wired to listener objects holding this activity rather
	    // than through layout onClick attributes.
	    confirmButton.setOnClickListener(new NickNameClickListener(this));
	    backButton.setOnClickListener(new NickNameBackListener(this));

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
    		// Any update still in flight is cancelled when the screen leaves, so a late reply does
    		// not reach this paused activity.
    		settingManager.cancelUpdate();
    	}
    	// Unbinding here pairs with bindService in onResume, which binds again on every return to
    	// the screen.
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

		// キーボードを閉じる
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the clicked view's window token, so onReg needs a real
		// view and cannot be called with null the way onBackBtn is.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
    		// A cancel is also sent on resume, so the screen starts without a pending request, and
    		// setBusy(false) then unlocks the inputs.
    		settingManager.cancelUpdate();
    	}
		// 入力を有効化する
    	this.setBusy(false);
    	
		// ニックネームの設定
    	String nickname = coreServiceManager.getVehicleInfo().getNickname();
    	// An empty stored nickname is shown as "-": for "" the box shows "-", while "Taro" is
    	// shown unchanged.
    	if (nickname.equals(""))
    	{
    		nickname = "-";
    	}
    	nicknameEdit.setText(nickname);

 		// The service is bound last, after the views have been refreshed from VehicleInfo.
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
		
		// Error codes map to messages: E100 gives the communication failure text, E251, E200 and
		// E911 give the server error text, E704 gives NickNameActivity00003, and any other code
		// gives NickNameActivity00004.
		if (errorCode.equals("E100")) {
			// サーバーとの通信に失敗ました。
			titleId = R.string.AlertDialog00046;
		} else if (errorCode.equals("E251") || 	errorCode.equals("E200") || 	errorCode.equals("E911")) {
			// サーバーエラー、
			titleId = R.string.AlertDialog00047;
		} else if (errorCode.equals("E704")) {
			titleId = R.string.NickNameActivity00003;
		} else {
			titleId = R.string.NickNameActivity00004;
		}
		String errorMessage = getString(titleId);
		
		// エラー表示
		AlertDialog.Builder confirmDlg = new AlertDialog.Builder(settingTab);
		
		// メッセージ部分の設定
		confirmDlg.setMessage(errorMessage);
		// The error dialog cannot be cancelled, so it closes only through its single positive
		// button and NickNameDismissListener.
		confirmDlg.setCancelable(false);
		
		// Positiveボタン
		confirmDlg.setPositiveButton(R.string.Button00004,
			new NickNameDismissListener(this));
		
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
	public void onUpdateInitializationData(VehicleInfo vehicleInfo,
			SettingManager settingManager) {
	}

	/* (非 Javadoc)
	 * @see com.melneren.evphv.lib.api.ISettingListener#onUpdateNicknameChange(com.melneren.evphv.lib.api.SettingManager)
	 */
	@Override
	public void onUpdateNicknameChange(SettingManager settingManager) {
		
		// A successful nickname change leaves this screen for the result tab; the busy state is
		// not cleared here, but onResume clears it the next time the screen is shown.
		AppLog.logInfo("EVPHV_UI", TAG+".onUpdateNicknameChange ---------->>>");
		
		// 結果画面への遷移
		settingTab.switchTab(SettingTabActivity.resultNicknameTabTag, null);
		
		AppLog.logInfo("EVPHV_UI", TAG+".onUpdateNicknameChange <<<----------");
	}

	/* (非 Javadoc)
	 * @see com.melneren.evphv.lib.api.ISettingListener#onUpdateNotificationMail(com.melneren.evphv.lib.api.SettingManager)
	 */
	@Override
	public void onUpdateNotificationMail(SettingManager arg0) {
		
	}

	@Override
	public void onServiceConnected() {
		
	}

	@Override
	public void onServiceDisconnected() {
		
	}
}
