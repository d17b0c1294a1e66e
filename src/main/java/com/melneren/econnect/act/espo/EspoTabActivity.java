package com.melneren.econnect.act.espo;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.melneren.econnect.R;
import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the four eco-drive screens (home, history, ranking, challenge) as tabs with empty
 * indicators. The screens switch by tag and pass Maps to each other through tabData; the
 * dashboard data they all show is the home screen's.
 */
public class EspoTabActivity extends TabActivity
{
    private static final String logTag = EspoTabActivity.class.getName() + " ";

    /** Tags are built from the class name. setCurrentTab must be given exactly these values. */
    public static final String homeTabTag = EspoTabActivity.class.getName() + ".Home";
    public static final String HOME_TAB_TAG = homeTabTag;
    public static final String historyTabTag = EspoTabActivity.class.getName() + ".History";
    public static final String rankingTabTag = EspoTabActivity.class.getName() + ".Ranking";
    public static final String challengeTabTag = EspoTabActivity.class.getName() + ".Challenge";

    /** Created lazily by getTabData or putTabData. */
    private Map tabData = null;

    /**
     * The Map put under key, or an empty one when none was put, so the screens can read it
     * directly.
     */
    public Map getTabData(String key)
    {
        if (tabData == null)
        {
            tabData = new HashMap();
        }
        Map value = (Map) tabData.get(key);
        return (value != null) ? value : new HashMap();
    }

    public void putTabData(String key, Map value)
    {
        if (tabData == null)
        {
            tabData = new HashMap();
        }
        tabData.put(key, value);
    }

    /**
     * The dashboard data the home screen downloaded last, or null when the home screen is gone.
     */
    public EcoDriveStatus getHomeData()
    {
        Activity home = getLocalActivityManager().getActivity(homeTabTag);
        if (home instanceof EspoHomeActivity)
        {
            return ((EspoHomeActivity) home).getDashboardData();
        }
        return null;
    }

    /**
     * Switches to the tab; the screens pass null for NextSelectedTag, which nothing reads.
     */
    public void setCurrentTab(String tabTag, String NextSelectedTag)
    {
        AppLog.logInfo("EVPHV_UI", logTag + ".setCurrentTab ---------->>>");

        getTabHost().setCurrentTabByTag(tabTag);

        AppLog.logInfo("EVPHV_UI", logTag + ".setCurrentTab <<<----------");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLog.logInfo("EVPHV_UI", logTag + ".onCreate ---------->>>");

        setContentView(R.layout.espotabactivity);

        TabHost tabHost = getTabHost();
        String[] tags = { homeTabTag, historyTabTag, rankingTabTag, challengeTabTag };
        Class[] screens = { EspoHomeActivity.class, EspoHistoryActivity.class, EspoRankingActivity.class,
                EspoChallengeActivity.class };
        for (int i = 0; i < tags.length; i++)
        {
            TabHost.TabSpec tab = tabHost.newTabSpec(tags[i]);
            tab.setIndicator("");
            tab.setContent(new Intent(this, screens[i]));
            tabHost.addTab(tab);
        }

        // Index 0 is the home tab because it is added first.
        tabHost.setCurrentTab(0);

        AppLog.logInfo("EVPHV_UI", logTag + ".onCreate <<<----------");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", logTag + ".onDestroy ----------");
        System.gc();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", logTag + ".onPause ----------");
        System.gc();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Like the other sections' hosts: Main's tabs are enabled again and the other sections'
        // activities are destroyed.
        AppLog.logInfo("EVPHV_UI", logTag + ".onResume ---------->>>");

        ((Main) getParent()).setTabsEnabled(true);
        ((Main) getParent()).destroyActivity2(Main.CHARGE_CONTROL_TAG);
        ((Main) getParent()).destroyActivity2(Main.REMOTE_CLIMATE_TAG);
        ((Main) getParent()).destroyActivity2(Main.CHARGING_STATION_TAG);
        ((Main) getParent()).destroyActivity2(Main.CONFIG_TAG);
        AppLog.logInfo("EVPHV_UI", logTag + ".onResume <<<----------");
    }
}
