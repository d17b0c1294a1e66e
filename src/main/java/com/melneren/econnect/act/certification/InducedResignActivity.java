/*
 * Error screen that loads one of two layouts chosen by screen width and offers a call button that
 * opens the phone dialer with a fixed number. The BACK-key service stop and the broadcast receiver
 * come from CertificationBase.
 */
package com.melneren.econnect.act.certification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

/**
 * オプション未接続エラー画面
 */
public class InducedResignActivity extends CertificationBase {

	private static final String TAG2 = InducedResignActivity.class.getName();

	// 部品
	private Button callButton = null;

	/**
     * コールボタン設置
     * 
     * @param view
     *            コールボタンクリック時のView
     */
	final void dialSupport(final View view) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
        // the call, so no call permission is involved.
        AppLog.logInfo("EVPHV_UI", TAG2 + ".call_OnClick ---------->>>");
        
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
        startActivity(i);
    }

	// ====================================================================
	// イベント
	// ====================================================================

    /*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws
        // AndroidRuntimeException, so it comes right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // isScreenWidth360 reads the metrics just filled in. A true result loads
        // act_induced_resign_2, and any other result falls back to act_induced_resign_1.
        if(Utils2.isScreenWidth360(dm)) {
        	AppLog.logInfo("EVPHV_UI", TAG2+" 360dp");
        	setContentView(R.layout.act_induced_resign_2);
        } else {
        	AppLog.logInfo("EVPHV_UI", TAG2+" 320dp");
        	setContentView(R.layout.act_induced_resign_1);
        }

        // Both layouts must define induced_call, or findViewById returns null and setting the
        // listener throws NullPointerException.
        callButton = (Button) findViewById(R.id.induced_call);
        callButton.setOnClickListener(new InducedResignClickListener(this));
    }
}
