/*
 * Hosts five screens as embedded activities but keeps one tab in the TabHost at a time: selecting
 * a radio button clears the host and adds a single tab for that screen's intent, under an id made
 * of a fixed prefix plus a millisecond timestamp. An id is kept while the LocalActivityManager
 * still holds its activity, and destroyActivity2 lets a screen be rebuilt on its next selection.
 * Tab buttons are disabled during each switch and re-enabled 10 ms later through TabEnableHandler.
 * The activity also keeps a two-level key/value store for embedded screens and a click-absorbing
 * overlay.
 */
package com.melneren.econnect.act;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.melneren.econnect.R;
import com.melneren.econnect.act.chargecontrol.ChargeControl;
import com.melneren.econnect.act.chargingstation.StationTabActivity;
import com.melneren.econnect.act.espo.EspoTabActivity;
import com.melneren.econnect.act.remoteclimate.RemoteClimateTabActivity;
import com.melneren.econnect.act.setting.SettingTabActivity;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.PsuhHomeReceiver;
import com.melneren.evphv.lib.core.CoreServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Main. 「電池充電」「リモート空調」「充電ステーション」「ESPO画面」のTAB関連の処理担当。
 */
public class Main extends TabActivity {

    private static final String TAG = Main.class.getName();

    /**
     * Prefixes for embedded activity ids; the live id is the prefix followed by
     * System.currentTimeMillis(), and destroyActivity2 takes the bare prefix to pick which live id
     * to destroy.
     */
    public static final String CHARGE_CONTROL_TAG = Main.class.getName() + ".ChargeControl";
    public static final String REMOTE_CLIMATE_TAG = Main.class.getName() + ".RemoteClimate";
    public static final String CHARGING_STATION_TAG = Main.class.getName() + ".ChargingStation";
    public static final String ESPO_TAG = Main.class.getName() + ".Espo";
    public static final String CONFIG_TAG = Main.class.getName() + ".Config";

    /**
     * Current activity id of each screen; empty until that screen is first set up, and replaced
     * only when the manager no longer holds an activity under it.
     */
    private String chargeControlTabTag = "";
    private String remoteClimateTabTag = "";
    private String stationTabTag = "";
    private String espoTabTag = "";
    private String configTabTag = "";

    private CoreServiceManager coreService = null;
    /**
     * Maps a storage name to its own HashMap of key/value pairs; created in onCreate, so
     * getStorage and setStorage rely on onCreate having run.
     */
    private Map storage = null;

    private Intent chargeControlIntent = null;
    private Intent remoteClimateIntent = null;
    private Intent stationIntent = null;
    private Intent espoIntent = null;
    private Intent settingIntent = null;

    private BroadcastReceiver homeReceiver = null;

    FrameLayout overlay = null;

    // TAB切替後にTABを再び有効にする
    private Handler tabEnableHandler = new TabEnableHandler(this);

    /**
     * TAB設定。
     */
    private void initRadioButtons() {
        AppLog.logInfo("EVPHV_UI", TAG + ".initRadioButton()");

        ((RadioGroup) findViewById(R.id.tabSelector)).setOnCheckedChangeListener(new TabSelectListener(this));
        // When the vehicle's hardware type is "CAN-BT" the remote climate button is removed from
        // the layout, so that screen cannot be picked.
        if (coreService.getVehicleInfo().getHardwareType().equals("CAN-BT")) {
            findViewById(R.id.button_rc).setVisibility(View.GONE);
        }
    }

    /**
     * 画面遷移処理。
     *
     * @param radioGroup ラジオグループ。
     * @param checkedId  押下ボタンの id。
     */
    void onTabChanged(RadioGroup radioGroup, int checkedId) {
        AppLog.logInfo("EVPHV_UI", TAG + ".tabSelector_OnCheckedChanged()");

        // The buttons stay disabled until TabEnableHandler handles the message sent at the end, so
        // a second tap cannot start another switch meanwhile.
        setTabsEnabled(false);

        // Each switch starts from an empty host, so the host only ever contains the tab added
        // below.
        getTabHost().clearAllTabs();

        TabHost.TabSpec spec;
        switch (checkedId) {
            case R.id.button_cc:
                // Example: the first setup at millis 1000 gives id "...ChargeControl1000"; on a
                // later return while the manager still holds that activity, getActivity is
                // non-null and the id is reused, so the manager can hand back that instance; after
                // destroyActivity2 removed it, getActivity returns null and a new timestamped id
                // starts a fresh activity. The other cases follow the same rule.
                if (getLocalActivityManager().getActivity(chargeControlTabTag) == null) {
                    chargeControlTabTag = CHARGE_CONTROL_TAG + String.valueOf(System.currentTimeMillis());
                }
                spec = getTabHost().newTabSpec(chargeControlTabTag);
                spec.setIndicator("");
                spec.setContent(chargeControlIntent);
                getTabHost().addTab(spec);
                getTabHost().setCurrentTabByTag(chargeControlTabTag);
                break;
            case R.id.button_rc:
                if (getLocalActivityManager().getActivity(remoteClimateTabTag) == null) {
                    remoteClimateTabTag = REMOTE_CLIMATE_TAG + String.valueOf(System.currentTimeMillis());
                }
                spec = getTabHost().newTabSpec(remoteClimateTabTag);
                spec.setIndicator("");
                spec.setContent(remoteClimateIntent);
                getTabHost().addTab(spec);
                getTabHost().setCurrentTabByTag(remoteClimateTabTag);
                break;
            case R.id.button_cs:
                if (getLocalActivityManager().getActivity(stationTabTag) == null) {
                    stationTabTag = CHARGING_STATION_TAG + String.valueOf(System.currentTimeMillis());
                }
                spec = getTabHost().newTabSpec(stationTabTag);
                spec.setIndicator("");
                spec.setContent(stationIntent);
                getTabHost().addTab(spec);
                getTabHost().setCurrentTabByTag(stationTabTag);
                break;
            case R.id.button_espo:
                if (getLocalActivityManager().getActivity(espoTabTag) == null) {
                    espoTabTag = ESPO_TAG + String.valueOf(System.currentTimeMillis());
                }
                spec = getTabHost().newTabSpec(espoTabTag);
                spec.setIndicator("");
                spec.setContent(espoIntent);
                getTabHost().addTab(spec);
                getTabHost().setCurrentTabByTag(espoTabTag);
                break;
            case R.id.button_setting:
                if (getLocalActivityManager().getActivity(configTabTag) == null) {
                    configTabTag = CONFIG_TAG + String.valueOf(System.currentTimeMillis());
                }
                spec = getTabHost().newTabSpec(configTabTag);
                spec.setIndicator("");
                spec.setContent(settingIntent);
                getTabHost().addTab(spec);
                getTabHost().setCurrentTabByTag(configTabTag);
                break;
            // An unrecognised id leaves the host empty, yet the tabs are still re-enabled below.
            default:
                break;
        }

        // Posted 10 ms later on this activity's thread, so re-enabling runs after the current
        // checked-change callback has returned.
        tabEnableHandler.sendEmptyMessageDelayed(0, 10);
    }

    /**
     * TabHost生成処理。
     */
    private void initTabHost2() {
        AppLog.logInfo("EVPHV_UI", TAG + ".initTabHost()");

        TabHost.TabSpec spec;

        // Startup shows charge control without going through onTabChanged, so its id is set here
        // directly.
        chargeControlTabTag = CHARGE_CONTROL_TAG + String.valueOf(System.currentTimeMillis());
        spec = getTabHost().newTabSpec(chargeControlTabTag);
        spec.setIndicator("");
        spec.setContent(chargeControlIntent);
        getTabHost().addTab(spec);
        getTabHost().setCurrentTab(0);
        ((RadioButton) findViewById(R.id.button_cc)).setChecked(true);
    }

    /**
     * storage上にあるvalueを取ってくる。
     *
     * @param key         key。
     * @param storageName storage名。
     * @return Object。
     */
    public Object getStorage(String key, String storageName) {
        AppLog.logInfo("EVPHV_UI", TAG + ".getStorage ---------->>>");

        Object result = null;

        // Returns null when the storage name was never written, when the key is absent, or when
        // null was stored.
        Map subStorage = (Map) storage.get(storageName);
        if (subStorage != null) {
            result = subStorage.get(key);
        }

        AppLog.logInfo("EVPHV_UI", TAG + ".getStorage <<<----------");
        return result;
    }

    /**
     * Activity 破棄処理。
     *
     * @param activityName Activity 名。
     */
    public void destroyActivity2(String activityName) {
        AppLog.logInfo("EVPHV_UI", TAG + ".destroyActivity ---------->>>");

        // Only the five prefixes are recognised; any other name destroys nothing. After
        // destruction getActivity returns null for that id, so the next selection of the screen
        // gets a new id and a fresh activity.
        if (activityName.equals(CHARGE_CONTROL_TAG)) {
            getLocalActivityManager().destroyActivity(chargeControlTabTag, true);
        } else if (activityName.equals(REMOTE_CLIMATE_TAG)) {
            getLocalActivityManager().destroyActivity(remoteClimateTabTag, true);
        } else if (activityName.equals(CHARGING_STATION_TAG)) {
            getLocalActivityManager().destroyActivity(stationTabTag, true);
        } else if (activityName.equals(ESPO_TAG)) {
            getLocalActivityManager().destroyActivity(espoTabTag, true);
        } else if (activityName.equals(CONFIG_TAG)) {
            getLocalActivityManager().destroyActivity(configTabTag, true);
        }
        System.gc();

        AppLog.logInfo("EVPHV_UI", TAG + ".destroyActivity <<<----------");
    }

    /**
     * storageにvalueを格納する。
     *
     * @param key         key。
     * @param value       Object。
     * @param storageName storage名。
     */
    public void setStorage(String key, Object value, String storageName) {
        AppLog.logInfo("EVPHV_UI", TAG + ".setStorage ---------->>>");

        // A missing sub-map is created and then registered by the put below; for an existing one
        // that put stores the same object again. A repeated key overwrites the earlier value.
        Map subStorage = (Map) storage.get(storageName);
        if (subStorage == null) {
            subStorage = new HashMap();
        }
        subStorage.put(key, value);
        storage.put(storageName, subStorage);

        AppLog.logInfo("EVPHV_UI", TAG + ".setStorage <<<----------");
    }

    /**
     * TABの有効・無効を設定する。
     *
     * @param enabled 有効の場合は true。
     */
    public void setTabsEnabled(boolean enabled) {
        AppLog.logInfo("EVPHV_UI", TAG + ".setEnabledTab()." + enabled);

        findViewById(R.id.button_cc).setEnabled(enabled);
        findViewById(R.id.button_rc).setEnabled(enabled);
        findViewById(R.id.button_cs).setEnabled(enabled);
        findViewById(R.id.button_espo).setEnabled(enabled);
        findViewById(R.id.button_setting).setEnabled(enabled);
    }

    /**
     * 処理無効とする。
     *
     * @param disable disable状態ならtrue。
     */
    public void setDisabled(boolean disable) {
        AppLog.logInfo("EVPHV_UI", TAG + ".setDisabled " + disable);

        // true shows the overlay above the screens so taps reach its no-op listener; false removes
        // it from the layout.
        int visibility = View.GONE;
        if (disable) {
            visibility = View.VISIBLE;
        }
        overlay.setVisibility(visibility);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.logInfo("EVPHV_UI", TAG + ".dispatchKeyEvent ---------->>>");

        // Acts on the press only, not the release, so one back press stops the service at most
        // once; when the resident-service setting is true the service keeps running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CoreServiceManager coreServiceManager = CoreServiceManager.getInstance(this);
            if (coreServiceManager.getSettingManager().getResidentService() == false) {
                boolean result = coreServiceManager.stopService();
                AppLog.logInfo("EVPHV_UI", TAG + ".CoreServiceManager.stopService()." + result);
            }
        }

        AppLog.logInfo("EVPHV_UI", TAG + ".dispatchKeyEvent <<<----------");

        // The event is always passed on, so normal back handling still runs after the service is
        // stopped.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Create.
     *
     * @param savedInstanceState このアプリが以前終了された場合、この値がが直前の状態。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logInfo("EVPHV_UI", TAG + ".onCreate ---------->>>");

        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_act);

        // coreService and the five intents must exist before initTabHost2 and initRadioButtons,
        // which read them.
        coreService = CoreServiceManager.getInstance(this);
        storage = new HashMap();
        chargeControlIntent = new Intent(this, ChargeControl.class);
        remoteClimateIntent = new Intent(this, RemoteClimateTabActivity.class);
        stationIntent = new Intent(this, StationTabActivity.class);
        espoIntent = new Intent(this, EspoTabActivity.class);
        settingIntent = new Intent(this, SettingTabActivity.class);

        // initTabHost2 checks the first button before initRadioButtons attaches the listener, so
        // startup does not run onTabChanged and the first tab is not rebuilt.
        initTabHost2();
        initRadioButtons();

        IntentFilter homeFilter = new IntentFilter();
        // The system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, for example when the home key is
        // pressed; the reaction is left to PsuhHomeReceiver.
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        homeReceiver = new PsuhHomeReceiver();
        registerReceiver(homeReceiver, homeFilter);

        overlay = (FrameLayout) findViewById(R.id.overlay);
        // Being clickable with a do-nothing listener, a visible overlay consumes touches instead
        // of passing them to the views beneath.
        overlay.setClickable(true);
        overlay.setOnClickListener(new OverlayClickListener(this));

        AppLog.logInfo("EVPHV_UI", TAG + ".**************************************************.");
        AppLog.logInfo("EVPHV_UI", TAG + ".UserId       ." + coreService.getUserId());
        AppLog.logInfo("EVPHV_UI", TAG + ".UserPassword ." + "****");
        AppLog.logInfo("EVPHV_UI", TAG + ".SamlAssertion." + "****");
        AppLog.logInfo("EVPHV_UI", TAG + ".Vin          ." + coreService.getVehicleInfo().getVin());
        AppLog.logInfo("EVPHV_UI", TAG + ".CarName      ." + coreService.getVehicleInfo().getCarName());
        AppLog.logInfo("EVPHV_UI", TAG + ".Nickname     ." + coreService.getVehicleInfo().getNickname());
        AppLog.logInfo("EVPHV_UI", TAG + ".HardwareType ." + coreService.getVehicleInfo().getHardwareType());
        AppLog.logInfo("EVPHV_UI", TAG + ".VehicleType  ." + coreService.getVehicleInfo().getVehicleType());
        AppLog.logInfo("EVPHV_UI", TAG + ".ActivatedFlag." + coreService.getVehicleInfo().getActivatedFlag());
        AppLog.logInfo("EVPHV_UI", TAG + ".**************************************************.");

        AppLog.logInfo("EVPHV_UI", TAG + ".onCreate <<<----------");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", TAG + ".onDestroy ---------->>>");

        // Pairs with the registration in onCreate.
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }

        AppLog.logInfo("EVPHV_UI", TAG + ".onDestroy <<<----------");
    }
}
