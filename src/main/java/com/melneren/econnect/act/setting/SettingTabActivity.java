/*
 * Hosts the settings screens as tabs of one TabActivity: onCreate registers nine tabs, each
 * started from its own activity Intent with an empty indicator, and opens on the first, Others.
 * Child screens move between one another by calling switchTab with one of the public tag
 * constants. They can hand data to each other through a shared key-to-Map store via putStorage and
 * getStorage. On each resume it casts its parent to Main, enables that parent's tabs and calls
 * destroyActivity2 for four of Main's tags. The pause and destroy hooks only log and request a
 * garbage collection.
 */
package com.melneren.econnect.act.setting;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 設定タブActivity
 *
 */
public class SettingTabActivity extends TabActivity {
	
        /** ログ用タグ */
        private static final String logTag= SettingTabActivity.class.getName() + " ";
        
        /** その他 */
        public static final String othersTabTag= SettingTabActivity.class.getName() + ".Others";
        
        /** 設定 */
        public static final String settingTabTag= SettingTabActivity.class.getName() + ".Setting";
        
        /** ニックネーム */
        public static final String nicknameTabTag= SettingTabActivity.class.getName() + ".Nickname";
        
        /** ニックネーム登録結果画面 */
        public static final String resultNicknameTabTag= SettingTabActivity.class.getName() + ".ResultNickname";
        
        /** 通知メール */
        public static final String notificationMailTabTag= SettingTabActivity.class.getName() + ".NotificationMail";
        
        /** 通知メール登録結果画面 */
        public static final String resultNotificationMailTabTag= SettingTabActivity.class.getName() + ".ResultNotificationMail";
        
        /** サポート連絡用メールアドレス */
        public static final String supportAddressTabTag= SettingTabActivity.class.getName() + ".SupportAddress";
        
        /** サポート連絡用メールアドレス登録結果画面 */
        public static final String resultSupportAddressTabTag= SettingTabActivity.class.getName() + ".ResultSupportAddress";
        
        /** 利用規約画面 */
        public static final String userAgreementTabTag= SettingUserAgreementActivity.class.getName() + ".UserAgreement";
        
        /** 一時変数 */
        private Map storage= null;
        
        /** 変数取得 */
        public Map getStorage(String key) {
                // The store is created lazily by whichever of getStorage or putStorage runs first,
                // so a get before any put returns null instead of failing.
                if (storage == null) {
                        storage = new HashMap();
                }
                // Returns null for an unknown key. The cast holds because the map is private and
                // putStorage, its only writer, accepts only Map values.
                return (Map) storage.get(key);
        }
        
        /** 指定された戻り先タブ(保持のみ) */
        private String currentTab = "";

        /** 指定タブに切り替える */
        public void switchTab(String current, String back) {
        	AppLog.logInfo("EVPHV_UI", logTag + ".setCurrentTab ---------->>>");
        	// A null back leaves the earlier currentTab value unchanged, so
        	// switchTab(settingTabTag, null) changes only the visible tab.
        	if(back != null) {
        		currentTab = back;
        	}
        	// current should be one of the tag constants added in onCreate. For example,
        	// SupportAddressActivity moves to resultSupportAddressTabTag this way after its update
        	// callback.
        	getTabHost().setCurrentTabByTag(current);
        	AppLog.logInfo("EVPHV_UI", logTag + ".setCurrentTab <<<----------");
        }            
        
        /** 一時変数設定 */
        public void putStorage(String key, Map value) {
                // Same lazy creation as getStorage; putting an existing key replaces the Map
                // stored before.
                if (storage == null) {
                        storage = new HashMap();
                }
                storage.put(key, value);
        }

        /**
         * 設定タブActivityの生成、並びにタブの登録を行う。
         * 
         * @param savedInstanceState インスタンス状態
         */
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                AppLog.logInfo("EVPHV_UI", logTag + ".onCreate ---------->>>");
                
                setContentView(2130903130);

                // Each tab below is built the same way: a tag constant, an empty indicator and an
                // Intent that starts that screen's activity inside the tab. The addTab order fixes
                // the tab indices.
                TabHost tabHost= getTabHost();
                
                TabHost.TabSpec othersSpec= tabHost.newTabSpec(othersTabTag);
                othersSpec.setIndicator("");
                othersSpec.setContent(new Intent(this, Others.class));
                tabHost.addTab(othersSpec);

                TabHost.TabSpec settingSpec= tabHost.newTabSpec(settingTabTag);
                settingSpec.setIndicator("");
                settingSpec.setContent(new Intent(this, Setting.class));
                tabHost.addTab(settingSpec);

                TabHost.TabSpec nicknameSpec= tabHost.newTabSpec(nicknameTabTag);
                nicknameSpec.setIndicator("");
                nicknameSpec.setContent(new Intent(this, NickNameActivity.class));
                tabHost.addTab(nicknameSpec);
                
                TabHost.TabSpec resultNicknameSpec= tabHost.newTabSpec(resultNicknameTabTag);
                resultNicknameSpec.setIndicator("");
                resultNicknameSpec.setContent(new Intent(this, ResultNickNameActivity.class));
                tabHost.addTab(resultNicknameSpec);
                
                TabHost.TabSpec notificationMailSpec= tabHost.newTabSpec(notificationMailTabTag);
                notificationMailSpec.setIndicator("");
                notificationMailSpec.setContent(new Intent(this, NotificationMailActivity.class));
                tabHost.addTab(notificationMailSpec);
                
                TabHost.TabSpec resultNotificationMailSpec= tabHost.newTabSpec(resultNotificationMailTabTag);
                resultNotificationMailSpec.setIndicator("");
                resultNotificationMailSpec.setContent(new Intent(this, ResultNotificationMailActivity.class));
                tabHost.addTab(resultNotificationMailSpec);
                
                TabHost.TabSpec supportAddressSpec= tabHost.newTabSpec(supportAddressTabTag);
                supportAddressSpec.setIndicator("");
                supportAddressSpec.setContent(new Intent(this, SupportAddressActivity.class));
                tabHost.addTab(supportAddressSpec);

                TabHost.TabSpec resultSupportAddressSpec= tabHost.newTabSpec(resultSupportAddressTabTag);
                resultSupportAddressSpec.setIndicator("");
                resultSupportAddressSpec.setContent(new Intent(this, ResultSupportAddressActivity.class));
                tabHost.addTab(resultSupportAddressSpec);
                
                TabHost.TabSpec userAgreementSpec = tabHost.newTabSpec(userAgreementTabTag);
                userAgreementSpec.setIndicator("");
                userAgreementSpec.setContent(new Intent(this, SettingUserAgreementActivity.class));
                tabHost.addTab(userAgreementSpec);

                // Index 0 is the Others tab only because it is added first, so reordering the
                // addTab calls changes the start screen.
                tabHost.setCurrentTab(0);

                AppLog.logInfo("EVPHV_UI", logTag + ".onCreate <<<----------");
        }
        
        /** Activity状態遷移 終了 */
        protected void onDestroy() {
                super.onDestroy();
                AppLog.logInfo("EVPHV_UI", logTag + ".onDestroy ---------->>>");
                // System.gc only asks the VM for a collection; it does not guarantee that one
                // runs.
                System.gc();
                AppLog.logInfo("EVPHV_UI", logTag + ".onDestroy <<<----------");
        }
        
        /** Activity状態遷移 一時停止 */
        protected void onPause() {
                super.onPause();

                AppLog.logInfo("EVPHV_UI", logTag + ".onPause ---------->>>");
                System.gc();
                AppLog.logInfo("EVPHV_UI", logTag + ".onPause <<<----------");
        }
        
        /** Activity状態遷移 */
        protected void onPostResume() {
                super.onPostResume();

                AppLog.logInfo("EVPHV_UI", logTag + ".onPostResume ----------");
        }

        /** Activity状態遷移 再開 */
        protected void onResume(){
                super.onResume();
                
                // The casts below throw ClassCastException unless the parent is a Main. Every
                // resume repeats these calls, including destroyActivity2 for the charge-control,
                // remote-climate, charging-station and ESPO tags.
                AppLog.logInfo("EVPHV_UI", logTag + ".onResume ---------->>>");

                // タブ操作を許可
                ((Main) getParent()).setTabsEnabled(true);

                // 他タブのActivityを破棄
                ((Main) getParent()).destroyActivity2(Main.CHARGE_CONTROL_TAG);
                ((Main) getParent()).destroyActivity2(Main.REMOTE_CLIMATE_TAG);
                ((Main) getParent()).destroyActivity2(Main.CHARGING_STATION_TAG);
                ((Main) getParent()).destroyActivity2(Main.ESPO_TAG);
                
                AppLog.logInfo("EVPHV_UI", logTag + ".onResume <<<----------");
        }
}
