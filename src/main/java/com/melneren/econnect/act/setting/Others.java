/*
 * Shows a screen of link rows inside the settings tab host and handles taps on them. A tap either
 * opens another installed app, sends the user to a market search, opens a web page, or returns to
 * the settings tab. onCreate picks a layout by screen width, finds the six row layouts, decides
 * which rows are visible and attaches a listener to each. Most onClick handlers follow one
 * pattern: check for an installed package prefix, try to launch it, and fall back to
 * Utils2.searchMarket when the prefix is absent or the launch reports failure. settingTabActivity
 * is taken from getParent in onCreate and must be set before any handler that uses it runs.
 */
package com.melneren.econnect.act.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

public class Others extends Activity
{
    /**
     * Prefixes every log line written by this screen.
     */
    private static final String className = Others.class.getName();

    /**
     * Parent tab host, cast from getParent in onCreate; it stays null until then, so handlers that
     * call it or pass it on depend on onCreate having run inside that host.
     */
    SettingTabActivity settingTabActivity = null;

    /**
     * Six row containers looked up in onCreate; a row set to GONE keeps its listener but receives
     * no taps.
     */
    private LinearLayout ecophvLayout = null;
    private LinearLayout h2vLayout = null;
    private LinearLayout onlineHelpLayout = null;
    private LinearLayout smartGBookLayout = null;
    private LinearLayout toyotaFriendLayout = null;
    private LinearLayout settingLayout = null;

    public void onClickEcophv(final View sView)
    {
        AppLog.logInfo("EVPHV_UI", className + " onClickEcophv ---------->>>");

        // Two-step fallback: if no installed package matches the prefix, or launchEcoPhv returns
        // false, searchMarket is called for the same package name. Example: prefix found but
        // launch fails, so searchMarket runs once.
        if (Utils2.hasPackagePrefix(getApplication(), "jp.co.toyota_ms.ecogazoopets")) {
            if(!Utils2.launchEcoPhv(this)) {
                Utils2.searchMarket(this, "jp.co.toyota_ms.ecogazoopets");
            }
        } else {
            Utils2.searchMarket(this, "jp.co.toyota_ms.ecogazoopets");
        }
        AppLog.logInfo("EVPHV_UI", className + ".onClickEcophv <<<----------");
    }

    public void onClickH2V(final View sView)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onClickH2V ---------->>>");

        if (Utils2.hasPackagePrefix(getApplication(), "jp.co.toyota_ms.h2v")) {
            // Unlike onClickEcophv, the launch helper here receives the parent tab host rather
            // than this activity, while the market fallback still uses this.
            if(!Utils2.launchH2V(settingTabActivity)) {
                Utils2.searchMarket(this, "jp.co.toyota_ms.h2v");
            }
        } else {
            Utils2.searchMarket(this, "jp.co.toyota_ms.h2v");
        }
        AppLog.logInfo("EVPHV_UI", className + ".onClickH2V <<<----------");
    }
    
    public void onClickOnlineHelp(final View sView) 
    {
    	AppLog.logInfo("EVPHV_UI", className + ".onClickOnlineHelp ---------->>>");
    	// Hands the help URI to whichever app handles ACTION_VIEW for it; this screen does not
    	// track the result.
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/manual/")));
    	AppLog.logInfo("EVPHV_UI", className + ".onClickOnlineHelp <<<----------");
    }

    public void onClickSetting(final View sView)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onClickSetting ---------->>>");
        // Returns to the settings tab through the parent host, passing null as the second argument
        // as the result screens in this package also do.
        settingTabActivity.switchTab(SettingTabActivity.settingTabTag, null);
        AppLog.logInfo("EVPHV_UI", className + ".onClickSetting <<<----------");
    }

    public void onClickSmartGBook(final View sView)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onClickSmartGBook ---------->>>");
        // Only the prefix check guards this path: whatever launchSmartGBook reports is not
        // checked, so there is no searchMarket fallback after a launch attempt.
        if (Utils2.hasPackagePrefix(getApplication(), "jp.co.toyota_ms.smartGBOOK")) {
            Utils2.launchSmartGBook(settingTabActivity,"sgtop");
        } else {
            Utils2.searchMarket(this, "jp.co.toyota_ms.smartGBOOK");
        }
        AppLog.logInfo("EVPHV_UI", className + ".onClickSmartGBook <<<----------");
    }

    public void onClickToyotaFriend(final View sView)
    {
        AppLog.logInfo("EVPHV_UI", className + ".onClickToyotaFriend ---------->>>");
        // Same fallback as onClickEcophv: a missing prefix or a false launch result both lead to
        // searchMarket for the same package name.
        if (Utils2.hasPackagePrefix(getApplication(), "com.toyotafriend.client.jp")) {
            if(!Utils2.launchToyotaFriendApp(settingTabActivity)) {
                Utils2.searchMarket(this, "com.toyotafriend.client.jp");
            }
        } else {
            Utils2.searchMarket(this, "com.toyotafriend.client.jp");
        }
        AppLog.logInfo("EVPHV_UI", className + ".onClickToyotaFriend <<<----------");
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
        if (Utils2.isScreenWidth360(sDM)) {
			AppLog.logInfo("EVPHV_UI", className + " 360dp");
			setContentView(R.layout.setting_others_scr);
		} else {
			AppLog.logInfo("EVPHV_UI", className + " 320dp");
			setContentView(R.layout.setting_others);
		}

        // Needed by onClickSetting and by the H2V, SmartGBook and friend-app launch helpers.
        settingTabActivity = (SettingTabActivity) getParent();

        ecophvLayout = (LinearLayout) findViewById(R.id.setting_others_ecophv);
        h2vLayout = (LinearLayout) findViewById(R.id.setting_others_h2v);
        onlineHelpLayout = (LinearLayout) findViewById(R.id.setting_others_onlinehelp);
        smartGBookLayout = (LinearLayout) findViewById(R.id.setting_others_smartgbook);
        toyotaFriendLayout = (LinearLayout) findViewById(R.id.setting_others_toyotafriend);
        settingLayout = (LinearLayout) findViewById(R.id.setting_others_setting);

		// Every row is made visible first so the result does not depend on layout defaults; the
		// check below then hides three rows. Calling equals on the literal keeps a null result
		// from getPlaceholderText from throwing. Example: "_EV_" leaves only the ecophv, online
		// help and setting rows visible, while any other value, including null, shows all six.
		ecophvLayout.setVisibility(View.VISIBLE);
		h2vLayout.setVisibility(View.VISIBLE);
		onlineHelpLayout.setVisibility(View.VISIBLE);
		smartGBookLayout.setVisibility(View.VISIBLE);
		toyotaFriendLayout.setVisibility(View.VISIBLE);
		settingLayout.setVisibility(View.VISIBLE);
		if ("_EV_".equals(Utils2.getPlaceholderText(this.getApplicationContext()))) {
			h2vLayout.setVisibility(View.GONE);
			smartGBookLayout.setVisibility(View.GONE);
			toyotaFriendLayout.setVisibility(View.GONE);
			
		}

        // Each row gets its own listener object, built with this activity.
        ecophvLayout.setOnClickListener(new OthersEcophvListener(this));
        h2vLayout.setOnClickListener(new OthersH2VListener(this));
        onlineHelpLayout.setOnClickListener(new OthersOnlineHelpListener(this));
        smartGBookLayout.setOnClickListener(new OthersSmartGBookListener(this));
        toyotaFriendLayout.setOnClickListener(new OthersToyotaFriendListener(this));
        settingLayout.setOnClickListener(new OthersSettingListener(this));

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
     * {@inheritDoc}
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", className + ".onPause ---------->>>");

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

        AppLog.logInfo("EVPHV_UI", className + ".onResume <<<----------");
    }
}
