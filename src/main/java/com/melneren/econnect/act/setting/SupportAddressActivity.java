/*
 * Lets the user enter a support contact mail address in two fields and register it through
 * SettingManager, as one tab of SettingTabActivity. The register button hides the keyboard and
 * opens a confirmation dialog. validateSupportAddress checks both fields with
 * Utils2.validateMailAddresses and, when they pass, starts supportAddressChangeUpdate with this
 * activity as listener and shows the loading state. onUpdateSupportAddressChange then stores
 * supportAddressData in CoreServiceManager under "_SUPPORT_ADDRESS_" and switches to the result
 * tab, while onUpdateError shows an alert. onResume reads and removes that storage entry to fill
 * the fields, then binds the core service; onPause cancels any pending update and unbinds.
 */
package com.melneren.econnect.act.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.melneren.econnect.generic.ErrorCode;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.SmartGBookSupportAddressData;
import com.melneren.evphv.lib.api.ISettingListener;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;
import com.melneren.evphv.lib.core.ICoreServiceListener;

/**
 * サポート連絡用メールアドレス登録画面Activity
 *
 */
public class SupportAddressActivity extends Activity implements ISettingListener , ICoreServiceListener {
        
        /** ログ用タグ */
        private static final String logTag= SupportAddressActivity.class.getName();

        /** コアサービスマネージャ */
        private CoreServiceManager coreServiceManager= null;
        
        /** 設定機能管理 */
        private SettingManager settingManager= null;

        /** 親タブActivity */
        SettingTabActivity tabActivity= null;
        
        /** ProgressBar[Loading] */
        private ProgressBar progressBar = null;

        /** EditText[サポート連絡先メールアドレス] */
        private EditText mail02Input = null;

        /** EditText[アドレス確認1] */
        private EditText mail03Input = null;
        
        /** Button [登録する] */
        private Button registerButton= null;
        
        /** 戻るボタン */
        private ImageButton backButton= null;
        
        /** サポート連絡用メールアドレスデータ */
        private SmartGBookSupportAddressData supportAddressData= null;
        
        /**
         * 確認ダイアログを表示する。
         */
        private void showConfirmDialog() {
                AppLog.logInfo("EVPHV_UI", logTag + ".showConfirmDialog ---------->>>");

                // タブ操作を禁止
                ((Main) tabActivity.getParent()).setDisabled(true);

                // The dialog is built on the parent tab activity and cannot be cancelled, so the
                // user must pick one of its two buttons. The positive and negative listeners both
                // receive this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
                builder.setMessage(2131100069);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(2131099676), new SupportAddressConfirmListener(this));
                builder.setNegativeButton(getString(2131099677), new SupportAddressCancelListener(this));
                builder.show();
                
                AppLog.logInfo("EVPHV_UI", logTag + ".showConfirmDialog <<<----------");
        }
        
        /**
         * ローディングを設定する
         * 
         * @param enabled ローディングフラグ
         */
        final void setLoading(boolean enabled) {
                // Loading and input exclude each other. true shows an indeterminate progress bar
                // and disables both buttons and both fields; false hides the bar with INVISIBLE,
                // which keeps its layout space, and enables them all again.
                int visibility= (enabled ? View.VISIBLE : View.INVISIBLE);
                progressBar.setVisibility(visibility);
                progressBar.setIndeterminate(enabled);
                registerButton.setEnabled(!enabled);
                backButton.setEnabled(!enabled);
                
                mail02Input.setEnabled(!enabled);
                mail03Input.setEnabled(!enabled);
        }

        /**
         * サポート連絡用メールアドレスの変更処理を行う。<br>
         * <p>
         * 入力値が正しい場合は変更要求を送信し、ローディングを表示する。<br>
         * 変更要求を開始できなかった場合はエラーメッセージを表示する。<br>
         * <p>
         * 入力エラーが発生した場合にエラーメッセージを表示する。<br>
         * 入力エラーとして
         * 必須入力エラー、ATのエラー、文字種エラー、文字数エラーのチェックを行う。<br>
         */
        final void validateSupportAddress() {
                AppLog.logInfo("EVPHV_UI", logTag + ".validateSupportAddress ---------->>>");
                
                // Both texts are read as typed, without trimming, and passed together to
                // Utils2.validateMailAddresses.
                String mail02= ((SpannableStringBuilder) mail02Input.getText()).toString();
                String mail03= ((SpannableStringBuilder) mail03Input.getText()).toString();
                
                // Only ErrorCode.OK lets the request go out. Any other code leaves
                // supportAddressData untouched and shows an alert instead.
                ErrorCode errorCode= Utils2.validateMailAddresses(mail02, mail03);
                if (ErrorCode.OK == errorCode) {
                        // supportAddressData has to be non-null here, so this relies on an earlier
                        // resume having found data under "_SUPPORT_ADDRESS_". Both values are
                        // written into it before the request, so onUpdateSupportAddressChange
                        // stores the submitted object.
                        supportAddressData.setMail02(mail02);
                        supportAddressData.setMail03(mail03);
                        // The ResultCode only reports whether the request was started. Loading is
                        // switched on only in that case; otherwise a resource alert is shown and
                        // the inputs stay enabled.
                        if (settingManager.supportAddressChangeUpdate(supportAddressData, this) == ResultCode.OK) {
                                setLoading(true);
                        } else {
                                Utils2.showResourceAlert(tabActivity, 2131099689);
                        }
                } else {
                        AppLog.logInfo("EVPHV_UI", logTag + ".validateError:" + errorCode);
                        // Starts from a general message and narrows it for four error codes. For
                        // example, LENGTH_ERROR gets its own message, while any other non-OK code
                        // keeps the general one.
                        int message= 2131100084;
                        // エラーメッセージの取得
                        if (ErrorCode.REQUIRE_ERROR == errorCode) {
                                message= 2131100082;
                        } else if (ErrorCode.AT_ERROR == errorCode) {
                                message= 2131100083;
                        } else if (ErrorCode.ENCODING_ERROR == errorCode) {
                                message= 2131100071;
                        } else if (ErrorCode.LENGTH_ERROR == errorCode) {
                                message= 2131100081;
                        }
                        Utils2.showResourceAlert(tabActivity, message);
                }
                
                AppLog.logInfo("EVPHV_UI", logTag + ".validateSupportAddress <<<----------");
        }
        
        /**
         * サポート連絡用メールアドレスを表示する。
         */
        private void loadSupportAddress() {
                // 保存されたサポート連絡用メールアドレスを取り出す
                SmartGBookSupportAddressData stored= (SmartGBookSupportAddressData) coreServiceManager.getStorage("_SUPPORT_ADDRESS_");
                // Stored data is used once: after the fields are filled it is removed. On a later
                // resume with nothing stored, the data read before is kept with the fields' text.
                if (stored != null) {
                        supportAddressData= stored;
                        mail02Input.setText(supportAddressData.getMail02());
                        mail03Input.setText(supportAddressData.getMail03());
                        coreServiceManager.removeStorage("_SUPPORT_ADDRESS_");
                }
        }

        /**
         * ハードキーでの動作を設定する。
         */
        public boolean dispatchKeyEvent(KeyEvent event) {
                boolean result= false;

                AppLog.logInfo("EVPHV_UI", logTag + ".dispatchKeyEvent ---------->>>");
                
                // Only a BACK key-down is consumed and sent to onBackBtn. The BACK key-up and
                // every other key fall through to super.dispatchKeyEvent.
                switch(event.getKeyCode()){
                        case KeyEvent.KEYCODE_BACK:
                                if(event.getAction() == KeyEvent.ACTION_DOWN){
                                        // "戻る"ボタン押下
                                        onBackBtn(null);
                                        result= true;
                                }
                                break;
                }

                if(result == false) {
                        AppLog.logInfo("EVPHV_UI", logTag + ".dispatchKeyEvent <<<----------");
                        result = super.dispatchKeyEvent(event);
                }
                
                return result;
        }

        /**
         * 戻るボタンOnClickイベント。
         * 設定画面を表示する。
         * 
         * @param v VIEW
         */
        public void onBackBtn(View v) {
                // Button [戻る]
                AppLog.logInfo("EVPHV_UI", logTag +" onClick Back");

                // 設定画面を表示
                tabActivity.switchTab(SettingTabActivity.settingTabTag, null);
        }        
        
        /**
         * サポート連絡用メールアドレス登録画面Activityの生成を行う。
         * 
         * @param savedInstanceState インスタンス状態
         */
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onCreate ---------->>>");
                
                // requestWindowFeature has to run before setContentView, so it comes first.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                
                DisplayMetrics disp = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(disp);
                
                // Whichever layout is chosen, it must contain every id looked up below, because
                // each result is cast and used without a null check.
                if(Utils2.isScreenWidth360(disp)) {
                	AppLog.logInfo("EVPHV_UI", logTag + " 360dp");
                	setContentView(2130903122);
                } else {
                	AppLog.logInfo("EVPHV_UI", logTag + " 320dp");
                	setContentView(2130903121);
                }
                // tabActivity, coreServiceManager and settingManager are set here and used by
                // onResume, onPause, the dialogs and the callbacks. The parent must be a
                // SettingTabActivity, or this cast throws ClassCastException.
                tabActivity = (SettingTabActivity) getParent();
                coreServiceManager = CoreServiceManager.getInstance(this);
                settingManager = coreServiceManager.getSettingManager();

                // Button [登録する]
                registerButton = (Button) findViewById(R.id.btnNicknameReg);

                // ProgressBar[Loading]
                progressBar = (ProgressBar) findViewById(R.id.progress_bar);

                // EditText[サポート連絡先メールアドレス]
                mail02Input = (EditText) findViewById(R.id.support2_mail02);

                // EditText[アドレス確認1]
                mail03Input = (EditText) findViewById(R.id.support2_mail03);
                
                // Button [戻る]
                backButton = (ImageButton) findViewById(R.id.btnCommBack);
                backButton.setOnClickListener(new SupportAddressBackListener(this));

                registerButton.setOnClickListener(new SupportAddressRegListener(this));
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onCreate <<<----------");
        }
        
        /** Activity状態遷移 終了 */
        protected void onDestroy() {
                super.onDestroy();

                AppLog.logInfo("EVPHV_UI", logTag + ".onDestroy ----------");
        }
        
        /** Activity状態遷移 一時停止 */
        protected void onPause() {
                super.onPause();
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onPause ---------->>>");
                
                // Mirrors onResume: any pending update is cancelled first, then the core service
                // bound in onResume is unbound.
                if (settingManager != null) {
                        settingManager.cancelUpdate();
                }
                // コアサービスのバインド解除
                coreServiceManager.unbindService();
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onPause <<<----------");
        }
        
        /**
         * <p>[登録する]の処理を行う。</p>
         * 確認ダイアログを表示する。
         * 
         * @param v ビュー
         */
        public void onReg(View v) {
                AppLog.logInfo("EVPHV_UI", logTag + ".onReg ---------->>>");
                // v must be non-null, since its window token is used to hide the soft keyboard
                // before the dialog opens.
                InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                
                // 確認ダイアログを表示
                showConfirmDialog();
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onReg <<<----------");

        }

        /** Activity状態遷移 再開 */
        protected void onResume() {
                super.onResume();
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onResume ---------->>>");
                
                // Each resume resets the screen: a pending update is cancelled and loading is
                // cleared, so controls left disabled by a request are enabled again before the
                // fields are reloaded and the service is bound.
                if (settingManager != null) {
                        settingManager.cancelUpdate();
                }
                setLoading(false);
                
                loadSupportAddress();
                
                // コアサービスのバインド
                coreServiceManager.bindService(this);
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onResume <<<----------");
        }

        /** コアサービス接続 */
        public void onServiceConnected() {
                // 特に処理なし
        }

        /** コアサービス切断 */
        public void onServiceDisconnected() {
                // 特に処理なし
        }

        /**
         * Leaves the loading state as it is; the next onResume clears it.
         */
        @Override
        public void onUpdateError(ResultCode resultCode, String appCode, String errorCode, SettingManager settingManager) {
                AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError ---------->>>");

                AppLog.logInfo("EVPHV_UI", logTag + ".ResultCode:" + resultCode);
                AppLog.logInfo("EVPHV_UI", logTag + ".ErrorCode:" + appCode);
                AppLog.logInfo("EVPHV_UI", logTag + ".ErrorStatement:" + errorCode);

                //エラーメッセージの選択
                int messageId = 2131100084;
                // Picks the message from appCode: "1310" and "2410" each get their own text, while
                // "2899" and any other code keep the general message.
                if(appCode.equals("1310")) {
                        messageId= 2131099691;
                } else if(appCode.equals("2410")) {
                        messageId= 2131099690;
                } else if(appCode.equals("2899")) {
                        // 既定のメッセージを使用
                }

                //エラーメッセージの取得
                String message = getString(messageId);

                // タブ操作を禁止
                ((Main) tabActivity.getParent()).setDisabled(true);

                // Like the confirm dialog, it is built on tabActivity and cannot be cancelled, so
                // its single button, whose listener receives this activity, is the only way to
                // close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(tabActivity);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(2131099676, new SupportAddressDisableListener(this));
                builder.show();

                AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateError <<<----------");
        }

        /**
         * This screen acts only on the support-address-change callback and the error callback. The
         * remaining ISettingListener callbacks are left empty because supportAddressChangeUpdate
         * is the only request this activity issues.
         */
        @Override
        public void onUpdateInitializationData(VehicleInfo vinInfo, SettingManager settingManager) {
                // 特に処理なし
        }

        @Override
        public void onUpdateNicknameChange(SettingManager settingManager) {
                // 特に処理なし
        }

        @Override
        public void onUpdateNotificationMail(SettingManager settingManager) {
                // 特に処理なし
        }

        @Override
        public void onUpdateSupportAddress(SmartGBookSupportAddressData supportAddress, SettingManager settingManager) {
                // 特に処理なし
                
        }

        @Override
        public void onUpdateSupportAddressChange(SettingManager settingManager) {
                AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateSupportAddressChange ---------->>>");
                
                // The same key is read and removed by loadSupportAddress, so if the entry is still
                // present when this screen next resumes, the fields are refilled from it.
                coreServiceManager.setStorage("_SUPPORT_ADDRESS_", supportAddressData);
                
                //サポート連絡用メールアドレス登録結果画面に切り替え
                tabActivity.switchTab(SettingTabActivity.resultSupportAddressTabTag, null);
                AppLog.logInfo("EVPHV_UI", logTag + ".onUpdateSupportAddressChange <<<----------");
        }
}
