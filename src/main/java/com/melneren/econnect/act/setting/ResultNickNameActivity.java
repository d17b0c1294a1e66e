/*
 * Shows the stored vehicle nickname as a result screen inside the settings tab host and returns to
 * the settings tab when OK is pressed. onCreate picks a width-specific layout and keeps the parent
 * host, the CoreServiceManager instance and the views. onResume fills in the nickname and then
 * binds the service, and onPause unbinds it, so each bind is paired with the next pause. The
 * listener callbacks are empty, so the nickname is read once per resume and not refreshed when the
 * connection comes up.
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

public class ResultNickNameActivity extends Activity implements ICoreServiceListener
{

    private static final String className = ResultNickNameActivity.class.getName();

    /**
     * Set in onCreate through getInstance(this) and used by onResume and onPause, which rely on it
     * being non-null.
     */
    private CoreServiceManager serviceManager = null;

    private SettingTabActivity settingTabActivity = null;

    private TextView nicknameView = null;

    /*
     * OKボタン
     */
    private Button okButton = null;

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
			setContentView(R.layout.setting_result_nickname_scr);

		} else {
			AppLog.logInfo("EVPHV_UI", className + " 320dp");
			setContentView(R.layout.setting_result_nickname);

		}
        // 親タブを保持
        settingTabActivity = (SettingTabActivity) getParent();

        // サービスマネージャを保持
        serviceManager = CoreServiceManager.getInstance(this);

        // OKボタン
        okButton = (Button) findViewById(R.id.setting_ok);

        // 表示項目
        nicknameView = (TextView) findViewById(R.id.setting_nick_name_result);

        // OK ボタン
        okButton.setOnClickListener(new ResultNickNameOkListener(this));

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
        AppLog.logInfo("EVPHV_UI", className + ".onOK ---------->>>");

        // Leaves the result screen by switching the parent host to the settings tab.
        settingTabActivity.switchTab(SettingTabActivity.settingTabTag, null);

        AppLog.logInfo("EVPHV_UI", className + ".onOK <<<----------");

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

        // フィールドに設定
        nicknameView.setText(serviceManager.getVehicleInfo().getNickname());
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

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceDisconnected()
    {

    }

}
