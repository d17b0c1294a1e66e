/*
 * Shows two support mail addresses as a result screen inside the settings tab host and returns to
 * the settings tab on OK. The addresses reach this screen through CoreServiceManager storage under
 * the "_SUPPORT_ADDRESS_" key. showSupportAddress reads that entry in onResume, writes it to the
 * two views and then removes it. onResume shows the data before binding the service, and onPause
 * unbinds it. The service callbacks are empty, so the text shown comes only from that storage
 * entry.
 */
package com.melneren.econnect.act.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.evphv.common.smartgbook.SmartGBookSupportAddressData;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

public class ResultSupportAddressActivity extends Activity implements ICoreServiceListener
{

    /**
     * クラス名
     */
    private static final String className = ResultSupportAddressActivity.class.getName();

    /**
     * 本クラスのサービスマネージャのインスタンス
     */
    private CoreServiceManager serviceManager = null;

    /**
     * 親タブ
     */
    private SettingTabActivity settingTabActivity = null;

    /**
     * Filled by showSupportAddress; when no entry is stored they keep whatever text they already
     * had.
     */
    private TextView mail02View = null;
    private TextView mail03View = null;
    

    /*
     * OKボタン
     */
    private Button okButton = null;

    /**
     * Takes the stored entry once, displays it and removes it. Example: the first resume after the
     * entry is stored shows both addresses and removes the key. If a later resume gets null, the
     * views are left untouched and keep the earlier text.
     */
    private void showSupportAddress()
    {
        // Whatever is stored under this key must be a SmartGBookSupportAddressData, or the cast
        // throws ClassCastException.
        final SmartGBookSupportAddressData data =(SmartGBookSupportAddressData) serviceManager.getStorage("_SUPPORT_ADDRESS_");
        if (data != null) {
            mail02View.setText(data.getMail02());
            mail03View.setText(data.getMail03());

            // Removed only after both views have been set, so a null read skips both the display
            // and the removal.
            serviceManager.removeStorage("_SUPPORT_ADDRESS_");

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLog.logInfo("EVPHV_UI", className + ".onCreate ---------->>>");

        // タイトルバーを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 画面サイズ情報を取得
        final DisplayMetrics sDM = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(sDM);

        // 画面に配置
        if (com.melneren.econnect.generic.Utils2.isScreenWidth360(sDM)) {
			AppLog.logInfo("EVPHV_UI", className + " 360dp");
			setContentView(R.layout.setting_result_support_address_scr);
		} else {
			AppLog.logInfo("EVPHV_UI", className + " 320dp");
			setContentView(R.layout.setting_result_support_address);
		}

        // 親タブを保持
        settingTabActivity = (SettingTabActivity) getParent();

        // サービスマネージャを保持
        serviceManager = CoreServiceManager.getInstance(this);

        // OKボタン
        okButton = (Button) findViewById(R.id.setting_ok);

        // 表示項目
        mail02View = (TextView) findViewById(R.id.setting_result_support_address_mail_02);
        // Both ids must exist in either layout, or showSupportAddress fails when it calls setText
        // on null.
        mail03View = (TextView) findViewById(R.id.setting_result_support_address_mail_03);

        // OK ボタン
        okButton.setOnClickListener(new ResultSupportAddressOkListener(this));

        AppLog.logInfo("EVPHV_UI", className + ".onCreate <<<----------");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", className + ".onDestroy ----------");
    }

    /**
     * OKボタンが押下された場合に呼び出される
     */
    public void onOK(final View sView)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onCreate ---------->>>");

        // Returns to the settings tab through the parent host, with the same null second argument
        // as the other result screens.
        settingTabActivity.switchTab(SettingTabActivity.settingTabTag, null);

        AppLog.logInfo("EVPHV_UI", className + ".onCreate <<<----------");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", className + ".onPause ---------->>>");

        // サービス切断
        serviceManager.unbindService();

        AppLog.logInfo("EVPHV_UI", className + ".onPause <<<----------");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AppLog.logInfo("EVPHV_UI", className + ".onResume ---------->>>");

        // サポートアドレスを画面に配置
        showSupportAddress();

        // サービス接続
        serviceManager.bindService(this);

        AppLog.logInfo("EVPHV_UI", className + ".onResume <<<----------");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceConnected()
    {
        // nop

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceDisconnected()
    {
        // nop

    }

}
