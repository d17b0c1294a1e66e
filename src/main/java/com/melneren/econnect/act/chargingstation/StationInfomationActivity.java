/*
 * Information tab shown inside StationTabActivity. onCreate inflates a width-dependent layout,
 * takes the hosting tab activity from getParent and wires the on-screen back button; that button
 * and the hardware back key both end in onBackBtn, which returns the host to the map tab.
 */
package com.melneren.econnect.act.chargingstation;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;

/**
 * Charging Map Information Screen.
 */
public class StationInfomationActivity extends Activity   {

	private static final String TAG=StationInfomationActivity.class.getName();
	private StationTabActivity tabActivity=null;
	private ImageButton backButton=null;

	//--------------------------------------------------------------------------------
	// Click Event
	//--------------------------------------------------------------------------------
	/**
 	 * Back Click Event.
	 */
	final void onBackBtn() {
		AppLog.logInfo("EVPHV_UI", TAG+".onBackEvent ---------->>>");
		// Passing null as the title keeps whatever title the host already holds.
		tabActivity.setCurrentTab2(StationTabActivity.TAB_MAP, null);
		AppLog.logInfo("EVPHV_UI", TAG+".onBackEvent <<<----------");
	}

    //--------------------------------------------------------------------------------
    // Override
    //--------------------------------------------------------------------------------
	/**
	 * dispatchKeyEvent Method Override.
	 */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	AppLog.logInfo("EVPHV_UI", TAG+".dispatchKeyEvent ---------->>>");
    	// Stays true when the back key is handled here, reporting the event as consumed so the
    	// default back handling does not run.
    	boolean result=true;

    	//Back Key Event
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
        	event.getAction()==KeyEvent.ACTION_DOWN) {
        	// Only the key-down half of the back key is intercepted; its key-up and every other
        	// key go through super.dispatchKeyEvent.
        	onBackBtn();
    	}else{
    		AppLog.logInfo("EVPHV_UI", TAG+".dispatchKeyEvent <<<----------");
    		result=super.dispatchKeyEvent(event);
    	}

    	return result;
	}

	/**
	 * onCreate Method Override.
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	AppLog.logInfo("EVPHV_UI", TAG+".onCreate ---------->>>");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Picks the _360 layout when Utils2.isScreenWidth360 accepts the display metrics,
		// otherwise the default one; both must define backButton, because the lookup below is cast
		// and used without a null check.
		if(Utils2.isScreenWidth360(metrics))
		{
			AppLog.logInfo("EVPHV_UI", TAG+".--Width.360dp");
			setContentView(R.layout.stationinfomation_360);
		}
		else
		{
			AppLog.logInfo("EVPHV_UI", TAG+".--Width.320dp");
			setContentView(R.layout.stationinfomation);
		}
		// The cast requires this activity to run as tab content of StationTabActivity, as that
		// class's onCreate sets up; any other parent throws ClassCastException and onBackBtn
		// depends on this field.
		tabActivity= (StationTabActivity) getParent();
		backButton = (ImageButton)findViewById(R.id.backButton);

		//The Click Event of Back Button is Set.
		backButton.setOnClickListener(new BackButtonListener(this));
		AppLog.logInfo("EVPHV_UI", TAG+".onCreate <<<----------");
    }

    /**
     * onDestroy Method Override.
     */    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	AppLog.logInfo("EVPHV_UI", TAG+".onDestroy ----------");
    	// Only a request to the garbage collector after teardown; the runtime may ignore it.
    	System.gc();
    }

    /**
     * onPause Method Override.
     */  
    @Override
    protected void onPause() {
    	super.onPause();
    	AppLog.logInfo("EVPHV_UI", TAG+".onPause ----------");
    }

    /**
     * onPostResume Method Override.
     */  
    @Override
    protected void onPostResume() {
    	super.onPostResume();
    	AppLog.logInfo("EVPHV_UI", TAG+".onPostResume ----------");
    }

    /**
     * onResume Method Override.
     */  
    @Override
	protected void onResume() {
		super.onResume();
		AppLog.logInfo("EVPHV_UI", TAG+".onResume ---------->>>");
		AppLog.logInfo("EVPHV_UI", TAG+".onResume <<<----------");
	}
}
