/*
 * Shows failed reservations of error type 2, grouped by date, as a read-only list inside the
 * remote-climate tab activity. onResume rebuilds the rows on every visit from the parent tab's
 * "_FAILED_LIST_" extra. A missing list gives an empty screen. Back, by button or key, goes to the
 * add-reservation tab marked FROM_FAILED, and OK goes to the reservation list tab.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.lib.core.CoreServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Failed reservation list
 */

public class RemoteClimateFailedList extends ListActivity
{
	static final String className = RemoteClimateFailedList.class.getName();
	private CoreServiceManager serviceManager = null;
	/**
	 * The hosting tab activity, set from getParent in onCreate and used for the shared extras and
	 * for switching tabs.
	 */
	RemoteClimateTabActivity tabActivity = null;
	
	private ImageButton backButton = null;
	private Button okButton = null;
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.logInfo("EVPHV_UI", className + ".onCreate ---------->>>");
		super.onCreate(savedInstanceState);
	
		// Has to come before setContentView; the width check then picks one of two layouts.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (Utils2.isScreenWidth360(metrics)) {
			AppLog.logInfo("EVPHV_UI", className + " 360dp");
			setContentView(2130903106);
		} else {
			AppLog.logInfo("EVPHV_UI", className + " 320dp");
			setContentView(2130903105);
		}
		// This activity must be hosted by RemoteClimateTabActivity, or the cast throws
		// ClassCastException.
		tabActivity = (RemoteClimateTabActivity)getParent();
		serviceManager = CoreServiceManager.getInstance(this);	
		
		backButton = (ImageButton)findViewById(R.id.rc_failed_titlebar_back_btn);
		okButton = (Button)findViewById(R.id.rc_Failed_ok_btn);
		
		backButton.setOnClickListener(new FailedListBackListener(this));
		okButton.setOnClickListener(new FailedListOkListener(this));	
		
		AppLog.logInfo("EVPHV_UI", className + ".onCreate <<<----------");

	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    AppLog.logInfo("EVPHV_UI", className + ".onDestroy ----------");
	}

	/* Receive pressing Back key */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		AppLog.logInfo("EVPHV_UI", className + ".dispatchKeyEvent ---------->>>");
		// Only the key-down of Back is consumed and handled like the back button; every other key
		// event goes to the normal dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			onBackBtn(null);
			return true;
		}
		else
		{
			AppLog.logInfo("EVPHV_UI", className + ".dispatchKeyEvent <<<----------");
			return super.dispatchKeyEvent(event);
		}
	}
	
	/**
	 * Puts FROM_FAILED under "_FROM_ACTIVITY_" in the "_ADD_RESERVATION_" extras before switching,
	 * so the add-reservation tab can tell where the user came from.
	 */
	public void onBackBtn(View v)
	{
		AppLog.logInfo("EVPHV_UI", className + ".onClick Back");

		Map map  = new HashMap();
		map.put("_FROM_ACTIVITY_", ReservationSource.FROM_FAILED);
		
		tabActivity.putExtras("_ADD_RESERVATION_", map);
		tabActivity.setCurrentTab(RemoteClimateTabActivity.addReservationTab, null);
	}
	
	public void onOKBtn(View v)
	{
		AppLog.logInfo("EVPHV_UI", className + ".onAddBtn ---------->>>");
		
		// OK just returns to the reservation list without changing anything.
		tabActivity.setCurrentTab(RemoteClimateTabActivity.reserveListTab, null);
		
		AppLog.logInfo("EVPHV_UI", className + ".onAddBtn ---------->>>");
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		AppLog.logInfo("EVPHV_UI", className + ".onPause ---------->>>");
		
		AppLog.logInfo("EVPHV_UI", className + ".onPause <<<----------");
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		AppLog.logInfo("EVPHV_UI", className + ".onResume ---------->>>");

		List failedList = null;
		Map map = (Map)tabActivity.getExtras("_FAILED_LIST_");
		
		// failedList is local and rebuilt on each resume. With no extra it stays null and the loop
		// walks an empty list, giving an empty adapter.
		if( map != null )
		{
			failedList = (List)map.get("_FAILED_LIST_");
		}
		
		String lastDate = "";
		List list = new ArrayList();
		for(Iterator it = (failedList != null ? failedList : new ArrayList()).iterator(); it.hasNext();)
		{
			ClimateSchedule sc = (ClimateSchedule)it.next();
			String subDate = "";
			try
			{
				subDate = Utils2.formatIsoDate(sc.getDate());
			} catch (Exception e) {
				AppLog.logError("EVPHV_UI", className, e);
			}
			// Only type 2 entries are shown. A new date adds a header row (true) and then the
			// item; a repeated date adds only the item. For example, dates A, B, B give header A,
			// item, header B, item, item. Entries whose date fails to format group under the empty
			// key.
			if( sc.getErrorInfo().getType() == 2 )
			{
				if( lastDate.equals(subDate) )
				{
					list.add(new FailedListItem(this, false, sc));
				}
				else
				{
					list.add(new FailedListItem(this, true, sc));					
					list.add(new FailedListItem(this, false, sc));
					
					lastDate = subDate;					
				}
			}
			sc.getDate();
		}

		FailedListAdapter adapter = new FailedListAdapter(this, this, 2130903108, 
												2130903109, list);

		setListAdapter(adapter);
		
		AppLog.logInfo("EVPHV_UI", className + ".onResume <<<----------");

	}

}
