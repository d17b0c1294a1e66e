/*
 * Lists failed reservations of error type 1, grouped by date, and replaces a chosen one on the
 * server. onResume reads the failed list from the parent tab activity's extras and builds
 * date-header and item rows for DelListAdapter. replaceSelectedItem picks timer ids and sends
 * either a remove request or an add request through the HTTPS connection manager. onUpdate parses
 * each reply and, when a remove has just finished, sends the pending add. The fields
 * deleteTimerId, timerSettingId and completionDateTime carry state from the request to its
 * callback. On success the screen switches to the reservation list tab; any failure shows a
 * non-cancelable error dialog.
 */
package com.melneren.econnect.act.remoteclimate;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;
import com.melneren.econnect.generic.Utils2;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.lib.api.HttpsConnectionManager;
import com.melneren.evphv.lib.api.IHttpsConnectionListener;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Failed reservation list
 */
public class RemoteClimateDelList extends ListActivity implements AdapterView.OnItemClickListener, IHttpsConnectionListener, ICoreServiceListener
{
	static final String className = RemoteClimateDelList.class.getName();
	private CoreServiceManager serviceManager = null;
	/**
	 * The hosting tab activity, taken from getParent in onCreate. It is used for navigation, for
	 * the shared extras and as the context of error dialogs.
	 */
	RemoteClimateTabActivity tabActivity = null;
	private HttpsConnectionManager connectionManager = null;

	private ImageButton backButton = null;
	private ProgressBar progressBar = null;
	
	/**
	 * ClimateSchedule entries taken from the tab's "_FAILED_LIST_" extra on each onResume, then
	 * scanned again by replaceSelectedItem.
	 */
	private List failedList = null;
	
	// for deleting and then adding an alternative reservation timer
	private String deleteTimerId = "";
	/**
	 * timerSettingId and completionDateTime hold the add request's arguments while a remove is in
	 * flight. A non-empty deleteTimerId means the remove has been sent and the add is still to
	 * come.
	 */
	private String timerSettingId = "";
	private String completionDateTime = "";
	
	/**
	 * Request removal of a pre-A/C timer setting
	 * @return result
	 */
	private ResultCode requestRemoveOneTime(String timerId)
	{
		// Builds the remove XML from the user id, SAML assertion, VIN and timer id, then posts it
		// with requestUpdate. On OK the caller shows the progress bar and waits for onUpdate or
		// onUpdateError.
		AppLog.logInfo("EVPHV_UI", className + ".requestAirConTimerRemoveOneTime ---------->>>");
		ResultCode result = ResultCode.OK;
		AirConTimerXmlGenerator generator = new AirConTimerXmlGenerator();
		
		try
		{
			// Build xml.
			String xml = generator.generateAirConTimerRemoveOneTime(serviceManager.getUserId(),
					 		  serviceManager.getSamlAssertion(),
					 		  serviceManager.getVehicleInfo().getVin(),
					 		  timerId);

			// Update.
			result = connectionManager.requestUpdate("/remoteservices/RemovePreACTimerSettings", xml, 10, ClimateFlags.enabled, this);
		}
		catch (final AirConTimerXmlGeneratorException e)
		{
			// A generator failure maps to NG without logging; any other exception is logged before
			// becoming NG. Either way the caller shows an error dialog.
			result = ResultCode.NG;
		}
		catch (Exception e)
		{
			AppLog.logError("EVPHV_UI", className, e);
			result = ResultCode.NG;
		}
		
		AppLog.logInfo("EVPHV_UI", className + ".requestAirConTimerRemoveOneTime <<<----------");
		
		return result;
	}
	
	/**
	 * Request adding a pre-A/C timer setting
	 * @return result
	 */
	private ResultCode requestReplaceOneTime(String timerId, String datetime)
	{
		// Same shape as the remove request, but it posts the timer id and date to the add
		// endpoint. It is the second step of a replace, or the only step when no timer has to be
		// deleted.
		AppLog.logInfo("EVPHV_UI", className + ".requestAirConTimerReplaceOneTime ---------->>>");
		ResultCode result = ResultCode.OK;
		AirConTimerXmlGenerator generator = new AirConTimerXmlGenerator();
		
		try
		{
			// Build xml.
			String xml = generator.generateAirConTimerReplaceOneTime(serviceManager.getUserId(),
					 		  serviceManager.getSamlAssertion(),
					 		  serviceManager.getVehicleInfo().getVin(),
					 		  timerId,
					 		  datetime);

			// Update.
			result = connectionManager.requestUpdate("/remoteservices/AddPreACTimerSettings", xml, 10, ClimateFlags.enabled, this);
		}
		catch (final AirConTimerXmlGeneratorException e)
		{
			result = ResultCode.NG;
		}
		catch (Exception e)
		{
			AppLog.logError("EVPHV_UI", className, e);
			result = ResultCode.NG;
		}
		AppLog.logInfo("EVPHV_UI", className + ".requestAirConTimerReplaceOneTime <<<----------");
		return result;
	}
    
	private void showErrorDialog(int message)
	{
		// Hides the progress bar first so it does not keep spinning behind the dialog. The dialog
		// cannot be cancelled, so only its button closes it.
		setLoading(false);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(tabActivity);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(2131099676), new DelListConfirmListener(this));
		dialog.show();
	}
    
	/**
	 * An entry with an empty error code starts a replace. Its time becomes the timer to delete,
	 * and the add arguments come from the last failed-list entry whose error code is not empty.
	 * Any other entry just returns to the reservation list tab.
	 */
	void replaceSelectedItem(ClimateSchedule schedule)
	{
		AppLog.logInfo("EVPHV_UI", className + " replaceSelectedItem ----->>>");
		deleteTimerId = schedule.getTime();
		if( schedule.getErrorInfo().getCode().equals("") )
		{
			//get AddTimerSettingId
			for(Iterator i = failedList.iterator(); i.hasNext();)
			{
			    ClimateSchedule sch = (ClimateSchedule)i.next();
			    if( !("".equals(sch.getErrorInfo().getCode()) ) )
			    {
			    	completionDateTime = sch.getDate();
			    	timerSettingId = sch.getTime();
			    	// A failed entry with no timer id turns the selected id into the add id and
			    	// drops the remove step. For example, selected time "T1" and failed time ""
			    	// give timerSettingId "T1" and an empty deleteTimerId, so only one add request
			    	// is sent.
			    	if (timerSettingId.equals(""))
			    	{
			    		timerSettingId = deleteTimerId;
			    		deleteTimerId = "";
			    	}
			    }
			}
			
			AppLog.logInfo("EVPHV_UI", className + " DeleteTimerSettingId=" + deleteTimerId);
			AppLog.logInfo("EVPHV_UI", className + " completionDateTime=" + completionDateTime);
			AppLog.logInfo("EVPHV_UI", className + " timerSettingId=" + timerSettingId);
			ResultCode result = ResultCode.NG;
			// An empty deleteTimerId means the add is sent at once. Otherwise the remove goes
			// first, and onUpdate sends the add once the remove's reply has no error code.
			if(deleteTimerId.equals(""))
			{
				result = requestReplaceOneTime(timerSettingId, completionDateTime);
			}
			else
			{
				result = requestRemoveOneTime(deleteTimerId); // the replace is done after the remove succeeds
			}
			if (result.equals(ResultCode.OK) ){
				setLoading(true);
			} else {
				showErrorDialog(2131099691);
			}

		}else{
			tabActivity.setCurrentTab(RemoteClimateTabActivity.reserveListTab, null);
		}
		
		AppLog.logInfo("EVPHV_UI", className + " replaceSelectedItem <<<-----");
	}
	
	private void setLoading(boolean flag)
	{
		// INVISIBLE keeps the bar's space in the layout, so rows do not shift when loading starts
		// or stops.
		int visibility = (flag) ? View.VISIBLE : View.INVISIBLE;
		progressBar.setVisibility(visibility);
		progressBar.setIndeterminate(flag);
	}
	
	/* Receive pressing Back key */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		AppLog.logInfo("EVPHV_UI", className + ".dispatchKeyEvent ---------->>>");
		// Only the key-down of Back is consumed and sent to onBackBtn; the key-up and all other
		// keys go to the normal dispatch.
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
	 * Returns to the add-reservation tab and marks the source as FROM_FAILED under
	 * "_FROM_ACTIVITY_" in the "_ADD_RESERVATION_" extras, so that tab knows where the user came
	 * from.
	 */
	public void onBackBtn(View v)
	{
		AppLog.logInfo("EVPHV_UI", className + " onBackBtn ----->>>");
		Map map  = new HashMap();
		map.put("_FROM_ACTIVITY_", ReservationSource.FROM_FAILED);
		
		tabActivity.putExtras("_ADD_RESERVATION_", map);
		tabActivity.setCurrentTab(RemoteClimateTabActivity.addReservationTab, null);
		AppLog.logInfo("EVPHV_UI", className + " onBackBtn <<<-----");
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.logInfo("EVPHV_UI", className + ".onCreate ---------->>>");
		super.onCreate(savedInstanceState);
	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (Utils2.isScreenWidth360(metrics)) {
			AppLog.logInfo("EVPHV_UI", className + " 360dp");
			setContentView(2130903103);
		} else {
			AppLog.logInfo("EVPHV_UI", className + " 320dp");
			setContentView(2130903102);
		}
		// This activity must be hosted by RemoteClimateTabActivity, or the cast throws
		// ClassCastException.
		tabActivity = (RemoteClimateTabActivity)getParent();
		serviceManager = CoreServiceManager.getInstance(this);	
		
		backButton = (ImageButton)findViewById(R.id.rc_failed_titlebar_back_btn);
		progressBar = (ProgressBar)findViewById(R.id.rc_failed_progress);
		// Comes from serviceManager, so serviceManager has to be set first.
		connectionManager = serviceManager.getHttpsConnectionManager();
		
		backButton.setOnClickListener(new DelListBackListener(this));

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

	/**
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) 
	{
		AppLog.logInfo("EVPHV_UI", className + ".onItemClick ---------->>>");
		AppLog.logInfo("EVPHV_UI", className + ".pos=" + position);
		AppLog.logInfo("EVPHV_UI", className + ".onItemClick <<<----------");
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
		
		setLoading(false);
		
		// Cancels any pending request so no callback arrives while paused, then unbinds the
		// service; onResume binds it again.
		connectionManager.cancelUpdate();
		serviceManager.unbindService();
		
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
		
		// Cancels again on resume so that a request started before the pause is not left running.
		connectionManager.cancelUpdate();
		
		List list = null;
		Map map = (Map)tabActivity.getExtras("_FAILED_LIST_");
		// When the tab has no "_FAILED_LIST_" extra, the list kept from the previous resume is
		// reused.
		if( map != null )
		{
			failedList = (List)map.get("_FAILED_LIST_");
		}
		
		String lastDate = "";
		list = new ArrayList();
		for(Iterator it = failedList.iterator(); it.hasNext();)
		{
			ClimateSchedule sc = (ClimateSchedule)it.next();
			String subDate = "";
			try
			{
				subDate = Utils2.formatIsoDate(sc.getDate());
			} catch (Exception e) {
				AppLog.logError("EVPHV_UI", className, e);
			}
			// Only type 1 entries are listed. A new date adds a header row (true) followed by an
			// item row; an entry with the same date as the one before adds only an item row. For
			// example, dates A, A, B give header A, item, item, header B, item. Grouping relies on
			// entries of the same date being next to each other, and entries whose date fails to
			// format share the empty key.
			if( sc.getErrorInfo().getType() == 1 )
			{
				if( lastDate.equals(subDate) )
				{
					list.add(new DelListItem(this, false, sc));
				}
				else
				{
					list.add(new DelListItem(this, true, sc));
					list.add(new DelListItem(this, false, sc));
					
					lastDate = subDate;					
				}
			}
			sc.getDate();
		}

		DelListAdapter adapter = new DelListAdapter(this, this, 2130903104, 
												2130903109, list);

		setListAdapter(adapter);
		
		// Binds after the adapter is set; the connection callbacks below only log.
		serviceManager.bindService(this);
		
		AppLog.logInfo("EVPHV_UI", className + ".onResume <<<----------");

	}

	/**
	 * (non-Javadoc)
	 * @see com.melneren.evphv.lib.core.ICoreServiceListener#onServiceConnected()
	 */
	@Override
	public void onServiceConnected() 
	{
		AppLog.logInfo("EVPHV_UI", className + ".onServiceConnected ----------");
	}

	/**
	 * (non-Javadoc)
	 * @see com.melneren.evphv.lib.core.ICoreServiceListener#onServiceDisconnected()
	 */
	@Override
	public void onServiceDisconnected() 
	{
		AppLog.logInfo("EVPHV_UI", className + ".onServiceDisconnected ----------");
	}

	/**
	 * (non-Javadoc)
	 * @see com.melneren.evphv.lib.api.IHttpsConnectionListener#onUpdate(java.lang.String, com.melneren.evphv.lib.api.HttpsConnectionManager)
	 */
	@Override
	public void onUpdate(String xml, HttpsConnectionManager manager)
	{
		// A reply with a non-empty error code is turned into CenterResponseException and shown as
		// an error. If deleteTimerId is empty, the reply was for the add (or the only request), so
		// the screen goes to the reservation list. Otherwise the remove has finished and the add
		// is sent next.
		AppLog.logInfo("EVPHV_UI", className + ".onUpdate ---------->>>");
		AppLog.logInfo("EVPHV_UI", className + " " + xml);
		setLoading(false);		
		RemoteClimateXmlParser parser = new RemoteClimateXmlParser();
		try
		{
			ErrorElement err = parser.parseErrorElement( xml);

			if(err.getErrorCode().length() != 0)
			{
				throw new CenterResponseException(err.getErrorCode(), err.getErrorStatement());
			}
			
			if(deleteTimerId.equals(""))
			{
				//success
				tabActivity.setCurrentTab(RemoteClimateTabActivity.reserveListTab, null);
			}
			else
			{
				//replace
				deleteTimerId = "";
				// deleteTimerId is cleared before the add is sent, so the add's reply takes the
				// success branch above.
				ResultCode result = requestReplaceOneTime(timerSettingId, completionDateTime);
				if (result.equals(ResultCode.OK) ){
					setLoading(true);
				} else {
					showErrorDialog(2131099691);
				}
			}
		}
		catch (CenterResponseException e1)
		{
			// Error codes from the response, parse failures and any other exception all show the
			// same message.
			showErrorDialog(2131099845);
		}
		catch (XmlParserException e2)
		{
			showErrorDialog(2131099845);

		}
		catch (Exception e3)
		{
			AppLog.logError("EVPHV_UI", className, e3);
			showErrorDialog(2131099845);
		}

		AppLog.logInfo("EVPHV_UI", className + ".onUpdate <<<----------");
	}

	/**
	 * (non-Javadoc)
	 * @see com.melneren.evphv.lib.api.IHttpsConnectionListener#onUpdateError(com.melneren.evphv.common.generic.ResultCode, java.lang.String, com.melneren.evphv.lib.api.HttpsConnectionManager)
	 */
	@Override
	public void onUpdateError(ResultCode errorCode, String errorMessage,HttpsConnectionManager manager)
	{
		AppLog.logInfo("EVPHV_UI", className + ".onUpdateError ---------->>>");
		AppLog.logInfo("EVPHV_UI", className + ": errorCode=" + errorCode);
		AppLog.logInfo("EVPHV_UI", className + ": errorMessage=" + errorMessage);
		setLoading(false);
		
		// A transport-level failure uses a different message from the errors reported inside a
		// response in onUpdate.
		showErrorDialog(2131099692);
		
		AppLog.logInfo("EVPHV_UI", className + ".onUpdateError <<<----------");
	}
}
