/*
 * Shows the terms screen inside SettingTabActivity with a single back control. onCreate hides the
 * title bar, picks one of two layouts according to Utils2.isScreenWidth360, stores the parent tab
 * activity and wires the back image button. Both that button and the hardware back key end in
 * onBackBtn, which switches the parent to the setting tab. The other lifecycle hooks only call
 * super and log.
 */
package com.melneren.econnect.act.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

/**
 * 利用規約画面Activity
 * 
 */
public class SettingUserAgreementActivity extends Activity {
        
        /** ログ用タグ */
        private static final String logTag= SettingUserAgreementActivity.class.getName();
        
        /** 親タブActivity */
        private SettingTabActivity parentTab= null;

        /** 戻るボタン */
        private ImageButton backButton= null;
        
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

                // The closing log line is written only on this pass-through path, not when BACK
                // down was consumed.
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

                // The view argument is not used, which is why dispatchKeyEvent can pass null.
                // parentTab is set in onCreate, and null as the back tab leaves the parent's
                // remembered tab as it was.
                parentTab.switchTab(SettingTabActivity.settingTabTag, null);
        }        
        
        /**
         * 利用規約画面Activityの生成を行う。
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
                
                // The first layout is used when Utils2.isScreenWidth360 accepts the display
                // metrics, the second otherwise. Both layouts must contain btnCommBack, which is
                // cast to ImageButton below.
                if(Utils2.isScreenWidth360(disp)) {
                	AppLog.logInfo("EVPHV_UI", logTag + " 360dp");
                	setContentView(2130903132);
                } else {
                	AppLog.logInfo("EVPHV_UI", logTag + " 320dp");
                	setContentView(2130903131);
                }
                // Casts the parent to SettingTabActivity, so this screen works only when it is
                // hosted as one of that activity's tabs.
                parentTab = (SettingTabActivity) getParent();

                // Button [戻る]
                backButton = (ImageButton) findViewById(R.id.btnCommBack);
                backButton.setOnClickListener(new BackButtonClickListener(this));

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
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onPause <<<----------");
        }
        
        /** Activity状態遷移 再開 */
        protected void onResume() {
                super.onResume();
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onResume ---------->>>");
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onResume <<<----------");
        }
}
