/*
 * Start screen of registration, which picks a layout by screen width and sets its label from
 * Utils2.getPlaceholderText. Its button gets a RegistrationNaviStartListener bound to this
 * activity. onGbookClick moves on to LoginActivity and closes this screen.
 */
package com.melneren.econnect.act.certification;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

public class RegistrationNaviStartActivity extends CertificationBase {
    private static final String TAG6 = RegistrationNaviStartActivity.class.getName();
    private Button naviStartButton = null;

    /**
     * Finishing after starting LoginActivity drops this screen from the back stack, so Back from
     * login does not return here.
     */
    final void onGbookClick(View v) {
        AppLog.logInfo("EVPHV_UI", TAG6 + ".gbook_OnClick ---------->>>");
        Intent tmpIntent = new Intent(this, LoginActivity.class);
        startActivity(tmpIntent);
        finish();
        AppLog.logInfo("EVPHV_UI", TAG6 + ".gbook_OnClick <<<----------");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logInfo("EVPHV_UI", TAG6 + ".onCreate ---------->>>");
        // Requested before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (Utils2.isScreenWidth360(metrics)) {
            AppLog.logInfo("EVPHV_UI", TAG6 + " 360dp");
            setContentView(2130903051);
        } else {
            AppLog.logInfo("EVPHV_UI", TAG6 + " 320dp");
            setContentView(2130903050);
        }
        this.naviStartButton = (Button) findViewById(2131427350);
        this.naviStartButton.setOnClickListener(new RegistrationNaviStartListener(this));
        TextView label = (TextView) findViewById(2131427349);
        String placeholder = Utils2.getPlaceholderText(getApplicationContext());
        // The placeholder value picks the label text: "_EV_" and "_PHV_" each select their own
        // string, and any other value leaves the text the layout defines.
        if (placeholder.equals("_EV_")) {
            label.setText(2131099698);
        } else if (placeholder.equals("_PHV_")) {
            label.setText(2131099697);
        }
        AppLog.logInfo("EVPHV_UI", TAG6 + ".onCreate <<<----------");
    }

    protected void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", TAG6 + ".onDestroy ----------");
    }

    /**
     * Lifecycle hooks here only log, since this screen holds no service binding.
     */
    protected void onPause() {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", TAG6 + ".onPause ----------");
    }

    protected void onResume() {
        super.onResume();
        AppLog.logInfo("EVPHV_UI", TAG6 + ".onResume ----------");
    }
}
