/*
 * Shows whether notification mail is on or off as a result screen inside the settings tab host,
 * with an OK button that returns to the settings tab. onCreate picks a width-specific layout and
 * keeps the parent host, the CoreServiceManager instance and the views. onResume turns the vehicle
 * info flag into a label and then binds the service, and onPause unbinds it, so binds and unbinds
 * alternate with the lifecycle. The service callbacks are empty, so the label is set once per
 * resume and not refreshed on connection.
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
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

public class ResultNotificationMailActivity extends Activity implements ICoreServiceListener
{

    /**
     * クラス名
     */
    private static final String className = ResultNotificationMailActivity.class.getName();

    /**
     * 本クラスのサービスマネージャのインスタンス
     */
    private CoreServiceManager serviceManager = null;

    /**
     * 親タブ
     */
    private SettingTabActivity settingTabActivity = null;

    /*
     * OKボタン
     */
    private Button okButton = null;

    /**
     * 通知メール
     */
    private TextView mailStatusView = null;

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
			setContentView(R.layout.setting_result_notification_mail_scr);
		} else {
			AppLog.logInfo("EVPHV_UI", className + " 320dp");
			setContentView(R.layout.setting_result_notification_mail);
		}
        // 親タブを保持
        settingTabActivity = (SettingTabActivity) getParent();

        // サービスマネージャを保持
        serviceManager = CoreServiceManager.getInstance(this);

        // 表示項目
        mailStatusView = (TextView) findViewById(R.id.setting_result_notification_mail_on_off);

        // OKボタン
        okButton = (Button) findViewById(R.id.setting_ok);

        // OK ボタン
        okButton.setOnClickListener(new ResultNotificationMailOkListener(this));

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
        // Switches the parent host back to the settings tab; this depends on the activity being
        // hosted as a child of SettingTabActivity.
        settingTabActivity.switchTab(SettingTabActivity.settingTabTag, null);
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

        // 通知メールON/OFF

        String str = null;
        if (serviceManager.getVehicleInfo().getNotificationMail()) {
            str = "ON";
        } else {
            str = "OFF";
        }
        mailStatusView.setText(str);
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
