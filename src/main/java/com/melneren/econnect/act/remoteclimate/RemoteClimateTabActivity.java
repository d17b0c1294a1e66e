/*
 * Hosts five remote-climate screens as tabs with empty indicators and lets those child activities
 * switch between them by tag. Children reach it through getParent(), call putExtras before
 * setCurrentTab to leave data for the target, and read it with getExtras; entries stay until
 * removeExtras or an overwrite. It also launches the caution screen for a result and keeps that
 * result code for children to read with getLastResultCode. On resume it re-enables the enclosing
 * Main's tabs and destroys four other top-level tab activities.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;

import java.util.HashMap;
import java.util.Map;

public class RemoteClimateTabActivity extends TabActivity
{
    /**
     * Ends with a space and is prepended to every log message from this class.
     */
    private static final String	logTag							= RemoteClimateTabActivity.class.getName() + " ";

    /**
     * Tab tags are derived from this class's name and are the values children pass to
     * setCurrentTab.
     */
    public static final String	homeTab							= RemoteClimateTabActivity.class.getName() + ".RemoteClimateHome";
    public static final String	reserveListTab					= RemoteClimateTabActivity.class.getName() + ".ReserveList";
    public static final String	reserveSettingTab				= RemoteClimateTabActivity.class.getName() + ".ReserveSetting";

    public static final String	addReservationTab				= RemoteClimateTabActivity.class.getName() + ".AddReservation";
    public static final String	delReservationTab				= RemoteClimateTabActivity.class.getName() + ".DelReservation";
    public static final String	failedReservationTab			= RemoteClimateTabActivity.class.getName() + ".FialedReservation";

    /**
     * Keeps the last non-null NextSelectedTag given to setCurrentTab.
     */
    private String				selectedTag						= "";

    /**
     * Set by onActivityResult for request code 0 or by setLastResultCode, and reset to 0 in
     * onCreate.
     */
    private int					lastResultCode					= 0;

    /**
     * Created on first use by getExtras or putExtras. It maps keys such as "_ADD_RESERVATION_" to
     * maps of screen data.
     */
    private Map					pendingExtras					= null;

    /**
     * Returns null when nothing was stored under the key; RemoteClimateReserveList checks for that
     * before reading.
     */
    public Map getExtras(String key)
    {
        if (pendingExtras == null)
        {
            pendingExtras = new HashMap();
        }

        // NULLを返す可能性があるため Nullチェックは行わない
        return (Map) pendingExtras.get(key);
    }

    /**
     * Request code 0 is the only code onActivityResult records into lastResultCode.
     */
    public void showCautionScreen()
    {
        AppLog.logInfo("EVPHV_UI", logTag + ".dispCautionActivity ---------->>>");

        Intent intentResmote = new Intent(this, RemoteClimateCaution.class);
        intentResmote.setAction(Intent.ACTION_VIEW);

        startActivityForResult(intentResmote, 0);

        AppLog.logInfo("EVPHV_UI", logTag + ".dispCautionActivity <<<----------");
    }

    public void setLastResultCode(int resultCode)
    {
        lastResultCode = resultCode;
    }

    /**
     * A null NextSelectedTag keeps the previous selectedTag; only the tab switch always happens.
     */
    public void setCurrentTab(String tabTag, String NextSelectedTag)
    {
        AppLog.logInfo("EVPHV_UI", logTag + ".setCurrentTab ---------->>>");

        if (NextSelectedTag != null)
        {
            selectedTag = NextSelectedTag;
        }

        TabHost tabHost = getTabHost();
        tabHost.setCurrentTabByTag(tabTag);

        AppLog.logInfo("EVPHV_UI", logTag + ".setCurrentTab <<<----------");
    }

    /**
     * Replaces any map already stored under the same key.
     */
    public void putExtras(String key, Map value)
    {
        if (pendingExtras == null)
        {
            pendingExtras = new HashMap();
        }

        pendingExtras.put(key, value);
    }

    public int getLastResultCode()
    {
        return lastResultCode;
    }

    /**
     * Does nothing if no extras were ever stored.
     */
    public void removeExtras(String key)
    {
        if (pendingExtras != null)
        {
            pendingExtras.remove(key);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        AppLog.logInfo("EVPHV_UI", logTag + ".onActivityResult ---------->>> " + resultCode);

        // Only the caution screen's result is kept; the returned Intent is not read.
        if (requestCode == 0)
        {
            lastResultCode = resultCode;
        }

        AppLog.logInfo("EVPHV_UI", logTag + ".onActivityResult <<<----------");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLog.logInfo("EVPHV_UI", logTag + ".onCreate ---------->>>");

        setContentView(R.layout.remoteclimatetabactivity);

        Intent intentRemoteClimateHome;
        Intent intentRemoteClimateReserveList;
        Intent intentRemoteClimateAddReservation;
        Intent intentRemoteClimateDel;
        Intent intentRemoteClimateFiled;
        TabHost.TabSpec tab;

        TabHost tabHost = getTabHost();

        tab = tabHost.newTabSpec(homeTab);
        tab.setIndicator("");
        intentRemoteClimateHome = new Intent(this, RemoteClimate.class);
        tab.setContent(intentRemoteClimateHome);
        tabHost.addTab(tab);

        tab = tabHost.newTabSpec(reserveListTab);
        tab.setIndicator("");
        intentRemoteClimateReserveList = new Intent(this, RemoteClimateReserveList.class);
        tab.setContent(intentRemoteClimateReserveList);
        tabHost.addTab(tab);

        tab = tabHost.newTabSpec(addReservationTab);
        tab.setIndicator("");
        intentRemoteClimateAddReservation = new Intent(this, RemoteClimateAddReservation.class);
        tab.setContent(intentRemoteClimateAddReservation);
        tabHost.addTab(tab);

        tab = tabHost.newTabSpec(delReservationTab);
        tab.setIndicator("");
        intentRemoteClimateDel = new Intent(this, RemoteClimateDelList.class);
        tab.setContent(intentRemoteClimateDel);
        tabHost.addTab(tab);

        tab = tabHost.newTabSpec(failedReservationTab);
        tab.setIndicator("");
        intentRemoteClimateFiled = new Intent(this, RemoteClimateFailedList.class);
        tab.setContent(intentRemoteClimateFiled);
        tabHost.addTab(tab);

        // Index 0 is the home tab because it is added first above.
        tabHost.setCurrentTab(0);

        lastResultCode = 0;

        AppLog.logInfo("EVPHV_UI", logTag + ".onCreate <<<----------");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppLog.logInfo("EVPHV_UI", logTag + ".onDestroy ---------->>>");

        System.gc();

        AppLog.logInfo("EVPHV_UI", logTag + ".onDestroy <<<----------");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AppLog.logInfo("EVPHV_UI", logTag + ".onPause ---------->>>");

        System.gc();

        AppLog.logInfo("EVPHV_UI", logTag + ".onPause <<<----------");
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        AppLog.logInfo("EVPHV_UI", logTag + ".onPostResume ----------");

    }

    /**
     * Assumes this activity is hosted inside Main; otherwise the casts throw ClassCastException.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AppLog.logInfo("EVPHV_UI", logTag + ".onResume ---------->>>");

        ((Main) getParent()).setTabsEnabled(true);
        ((Main) getParent()).destroyActivity2(Main.CHARGE_CONTROL_TAG);
        ((Main) getParent()).destroyActivity2(Main.CHARGING_STATION_TAG);
        ((Main) getParent()).destroyActivity2(Main.ESPO_TAG);
        ((Main) getParent()).destroyActivity2(Main.CONFIG_TAG);
        AppLog.logInfo("EVPHV_UI", logTag + ".onResume <<<----------");
    }
}
