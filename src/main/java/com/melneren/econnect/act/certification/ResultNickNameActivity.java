/*
 * Confirms a finished nickname change by showing the nickname now held in the core service
 * manager's vehicle info, with an OK action that leads to Main. The core service is bound in
 * onResume with this activity as listener and unbound in onPause, the same pairing
 * NickNameActivity uses. The connection callbacks do nothing.
 */
package com.melneren.econnect.act.certification;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

public class ResultNickNameActivity extends CertificationBase implements ICoreServiceListener {
    private static final String TAG7 = ResultNickNameActivity.class.getName();
    private CoreServiceManager coreServiceManager = null;
    private TextView nicknameView = null;
    private Button okButton = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logInfo("EVPHV_UI", TAG7 + ".onCreate ---------->>>");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (Utils2.isScreenWidth360(metrics)) {
            AppLog.logInfo("EVPHV_UI", TAG7 + " 360dp");
            setContentView(2130903053);
        } else {
            AppLog.logInfo("EVPHV_UI", TAG7 + " 320dp");
            setContentView(2130903052);
        }
        // Same shared manager instance that NickNameActivity used, so it holds the nickname the
        // change left there.
        this.coreServiceManager = CoreServiceManager.getInstance(this);
        this.okButton = (Button) findViewById(2131427352);
        this.nicknameView = (TextView) findViewById(2131427351);
        // Read once in onCreate, so it shows the value present when the screen opens and is not
        // refreshed on resume.
        this.nicknameView.setText(this.coreServiceManager.getVehicleInfo().getNickname());
        this.okButton.setOnClickListener(new ResultNickNameOkListener(this));
        AppLog.logInfo("EVPHV_UI", TAG7 + ".onCreate <<<----------");
    }

    protected void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", TAG7 + ".onDestroy ----------");
    }

    /**
     * Opens Main and finishes, so Back does not reopen this confirmation.
     */
    public void onOK(View v) {
        AppLog.logInfo("EVPHV_UI", TAG7 + ".onOK ---------->>>");
        Intent tmpIntent = new Intent(this, Main.class);
        startActivity(tmpIntent);
        finish();
        AppLog.logInfo("EVPHV_UI", TAG7 + ".onOK <<<----------");
    }

    protected void onPause() {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", TAG7 + ".onPause ---------->>>");
        // Pairs with bindService in onResume, keeping one binding per foreground period.
        this.coreServiceManager.unbindService();
        AppLog.logInfo("EVPHV_UI", TAG7 + ".onPause <<<----------");
    }

    protected void onResume() {
        super.onResume();
        AppLog.logInfo("EVPHV_UI", TAG7 + ".onResume ---------->>>");
        this.coreServiceManager.bindService(this);
        AppLog.logInfo("EVPHV_UI", TAG7 + ".onResume <<<----------");
    }

    /**
     * No action on connect or disconnect; the nickname was already shown in onCreate.
     */
    public void onServiceConnected() {
    }

    public void onServiceDisconnected() {
    }
}
