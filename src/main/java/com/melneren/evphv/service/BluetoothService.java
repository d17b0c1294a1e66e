/*
 * Android service that listens for a Bluetooth device, keeps one connection to it, and exposes a
 * binder stub through which bound clients send requests to the device, get replies and events
 * through registered callbacks, and store login and vehicle data through DbManager. onStartCommand
 * posts a runnable that waits for an enabled adapter and calls startup, which runs an AcceptTask;
 * the accepted socket becomes a ConnectedTask, and losing it posts the runnable again. acceptTask,
 * connectedTask, connectedCanBtId and the request/response flags are shared by binder threads,
 * executor threads and the upload thread. lock guards the handover of the tasks, and
 * requestToCanBt is synchronized on the stub. Worker threads reach clients only through
 * relayHandler, which passes each message to every registered listener.
 */
package com.melneren.evphv.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;

import com.melneren.evphv.common.generic.IRemoteService;
import com.melneren.evphv.common.generic.IRemoteServiceListener;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.generic.Utils;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothService extends Service implements RejectedExecutionHandler {

	// ==========================================================================
	// フィールド
	// ==========================================================================
	private static final String CLASS_NAME = "BluetoothService";

	private static final byte
		DATA_ID_TRIP_INFO 		= (byte)0x81,
		DATA_ID_DIAG			= (byte)0x83,
		DATA_ID_WARNING_INFO	= (byte)0x82,
		DATA_ID_BATTERY_INFO	= (byte)0x84;

	/**
	 * Timings in milliseconds. WAIT_REQUEST_CAN_BT is the minimum gap between a response sent to
	 * the device and the next client request; the WAIT_GET_* values are how long a request waits
	 * for its matching reply.
	 */
	private static final long
		WAIT_UNTIL_RECEIVE_COMPLETED		= 1000,
		REPEAT_INTERVAL 					= 10000,
		DELAY_FOR_RE_RUN_SOCKET_TASK_IN_MODE_SWITCHING = 1000,
		WAIT_GET_INTEGRATION_DATA			= 2000,
		WAIT_GET_VEHICLE_INFO_RECORDS1		= 2000,
		WAIT_REQUEST_CAN_BT					= 20,
		WAIT_GET_VEHICLE_INFO_RECORDS2		= 2000;

	/**
	 * Message.what codes for relayHandler; ConnectedTask posts the literals 0, 1 and 2, which must
	 * stay equal to these.
	 */
	private static final int
		MESSAGE_OK 				= 0,
		MESSAGE_DISCONNECTED 	= 1,
		MESSAGE_ACTIVATED 		= 2,
		MESSAGE_NG 				= 9;

	/**
	 * Startup retry runnable: created once in onStartCommand, then posted again by a failed
	 * startup, by a disabled adapter and by ConnectedTask.connectionLost.
	 */
	Runnable runnable = null;
	/**
	 * Created when the service is constructed, so it is tied to the main thread's looper, and the
	 * runnable and its retries run there.
	 */
	Handler handler = new Handler();

	AcceptTask acceptTask = null;

	ConnectedTask connectedTask = null;
	/**
	 * Guards the handover of acceptTask and connectedTask between the accept thread, the connected
	 * thread and startup.
	 */
	ReentrantLock lock = new ReentrantLock();

	RemoteCallbackList _remoteCallbackList = new RemoteCallbackList();

	UploadTask uploadTask = null;

	/**
	 * Set by connectCanBt after searchCanBtId succeeds; non-null means a device is connected and
	 * logged in, and ConnectedTask.connectionLost sets it back to null.
	 */
	String connectedCanBtId = null;

	private byte[] connectedCanBtIdBytes = null;

	/**
	 * ID chosen by a client; requestToCanBt sends only when it equals connectedCanBtId.
	 */
	String selectedCanBtId = null;

	String userId = null;

	String password = null;

	String samlAssertion = null;

	/**
	 * Per-device key loaded by searchCanBtId; ConnectedTask uses it to decrypt incoming frames
	 * and, when asked, to encrypt outgoing ones.
	 */
	byte[] encryptionKey = null;

	/**
	 * Derived from ANDROID_ID in onCreate; handed to DbManager and used to pad-encrypt the
	 * connected device ID.
	 */
	private byte[] encryptionKeyDb = null;

	/**
	 * Holds at most 100 items; a put from ConnectedTask blocks while it is full, until UploadTask
	 * takes one.
	 */
	ArrayBlockingQueue uploadQueue = new ArrayBlockingQueue( 100 );

	/**
	 * Request bookkeeping shared with ConnectedTask. responseCommandCls is the reply expected for
	 * the last client request, isRequestingToCanBt marks that request as outstanding,
	 * isResponsingToCanBt marks a device request not yet answered, and the times drive the reply
	 * deadline and the 20 ms gap.
	 */
	byte responseCommandCls = (byte)0x00;
	boolean isRequestingToCanBt = false;
	boolean isResponsingToCanBt = false;
	long startRequestTime = 0;
	long startResponseTime = 0;
	long waitResponseTime = 0;

	/**
	 * When true, a time request from a device reports the device's ID to clients instead of
	 * logging that device in.
	 */
	boolean _canBtActivationMode = false;

	/**
	 * Set in onDestroy so that a startup call arriving later creates no listener.
	 */
	private boolean stopFlag;
	private String evphvType = "";
	//Android
	BluetoothAdapter btAdapter;
	ExecutorService exec;

	/**
	 * Start of the current partial-frame read; ConnectedTask allows 1000 ms from this time for the
	 * rest of the frame.
	 */
	long waitUntilReceiveCompleted = 0;

	private final IRemoteService.Stub _remoteServiceStub = new IRemoteService.Stub()
	{
		@Override
		public void disconnectCanBt( String canBtId ) {
			Log.d("EVPHV_SERVICE", "BluetoothService:disconnectCanBt ---------->>>");
			// Only the currently connected ID is dropped; a mode switch sends no disconnect
			// callback and reconnects after 1 s instead of 10 s.
			if( connectedTask != null && connectedCanBtId != null && connectedCanBtId.equals( canBtId ) ){
				connectedTask.cancelForModeSwitching();
			}
			Log.d("EVPHV_SERVICE", "BluetoothService:disconnectCanBt <<<----------");
		}

		@Override
		public String getConnectedCanBtId () {
			return connectedCanBtId;
		}

		@Override
		public String getSelectedCanBtId() {
			return selectedCanBtId;
		}

		@Override
		public boolean isConnectedWithCanBt() {

			if( connectedCanBtId != null ){
				return true;
			}
			return false;
		}

		@Override
		public void registerCallbackListener( IRemoteServiceListener listener ) {
			// RemoteCallbackList drops a listener on its own when that listener's process dies.
			_remoteCallbackList.register(listener);
		}

		@Override
		public int removeLoginInfo(String userId) {
			int result = ResultCode.OK.getIntValue();

			// Each database call opens its own DbManager and closes it in finally; the client gets
			// DATABASE_ERROR instead of an exception.
			DbManager dbManager = new DbManager(BluetoothService.this);
			try{
				dbManager.openDatabase();
				dbManager.deleteLoginInfo(userId);
			}
			catch( Exception e ){
				Log.e("CarViewer", CLASS_NAME, e );
				result = ResultCode.DATABASE_ERROR.getIntValue();
			}
			finally{
				if( dbManager != null ){
					dbManager.close();
				}
			}
			return result;
		}

		@Override
		public int removeLoginInfoAndVehicleInfo(String userId, String connectedCanBtId) {
			int result = ResultCode.OK.getIntValue();

			DbManager dbManager = new DbManager(BluetoothService.this);
			try{
				dbManager.openDatabase();
				// Both deletions commit together: setTransactionSuccessful is reached only if
				// neither one throws, and otherwise endTransaction rolls them back.
				dbManager.beginTransaction();
				dbManager.deleteLoginInfo(userId);
				dbManager.deleteVehicleInfo(userId, connectedCanBtId);
				dbManager.setTransactionSuccessful();
			}
			catch( Exception e ){
				Log.e("CarViewer", CLASS_NAME, e );
				result = ResultCode.DATABASE_ERROR.getIntValue();
			}
			finally{
				if( dbManager != null ){
					dbManager.endTransaction();
					dbManager.close();
				}
			}
			return result;
		}

		@Override
		public int removeVehicleInfo(String userId, String canBtId) {
			int result = ResultCode.OK.getIntValue();

			DbManager dbManager = new DbManager(BluetoothService.this);
			try{
				dbManager.openDatabase();
				dbManager.deleteVehicleInfo(userId, canBtId);
			}
			catch( Exception e ){
				Log.e("CarViewer", CLASS_NAME, e );
				result = ResultCode.DATABASE_ERROR.getIntValue();
			}
			finally{
				if( dbManager != null ){
					dbManager.close();
				}
			}
			return result;
		}


		@Override
		public synchronized int requestToCanBt(byte commandCls, byte[] commandData) {

			Log.d("CarViewer", "requestToCanBt() start.");
			ResultCode result = ResultCode.NG;
			try{
				// Requests go only to the device the client selected, and only while that device
				// is the connected one.
				if( selectedCanBtId == null || selectedCanBtId.equals( connectedCanBtId ) == false ){
					result = ResultCode.CAN_BT_MISMATCH;
				}
				else if( isResponsingToCanBt ){
					Log.d("CarViewer", "processing request from CAN-BT");
					result = ResultCode.SERVICE_IS_BUSY;
				}
				else{
					long now = Calendar.getInstance().getTimeInMillis();
					
					Log.d("CarViewer", "now=" + now);
					Log.d("CarViewer", "startRequestTime=" + startRequestTime);
					// An earlier request blocks a new one until its reply arrives or its wait time
					// runs out; for example, a 0x30 request at t=5000 blocks until t=7000.
					if( isRequestingToCanBt && startRequestTime + waitResponseTime > now ){
						Log.d("CarViewer", "waiting response from CAN-BT");
						result = ResultCode.WAITING_RESPONSE_FROM_CAN_BT;
					}
					else{
						ByteBuffer sendBuffer = null;
						
						if (commandData != null) {
							sendBuffer = ByteBuffer.allocate(commandData.length);
							sendBuffer.put(commandData);
						}
							
					    Log.d("CarViewer", "startResponseTime=" + startResponseTime);
					    // Keeps at least WAIT_REQUEST_CAN_BT ms after the last response to the
					    // device; for example, a last response at 1000 and now at 1010 give a 10
					    // ms sleep.
					    if (startResponseTime + WAIT_REQUEST_CAN_BT > now) {
							long delay = (startResponseTime + WAIT_REQUEST_CAN_BT) - now;
							
							Log.d("CarViewer", "wait() msec=" + delay);
							synchronized (this) {
								Thread.sleep(delay);
							}
					    }
					    
						// The request is sent unencrypted, and a null commandData gives an empty
						// payload.
						connectedTask.sendDataToCanBt( commandCls, sendBuffer, false);
					    
						isRequestingToCanBt = true;
						startRequestTime = Calendar.getInstance().getTimeInMillis();

						// Records which reply class completes this request and how long
						// responseFromCanBt will accept it; any other class keeps the values of
						// the previous request.
						switch( commandCls ){
							case (byte)0x30:
								waitResponseTime = WAIT_GET_VEHICLE_INFO_RECORDS1;
								responseCommandCls = (byte)0x20;
								break;
							case (byte)0x31:
								waitResponseTime = WAIT_GET_VEHICLE_INFO_RECORDS2;
								responseCommandCls = (byte)0x21;
								break;
							case (byte)0x32:
								waitResponseTime = WAIT_GET_INTEGRATION_DATA;
								responseCommandCls = (byte)0x22;
								break;
						}

						result = ResultCode.OK;
					}
				}	
			}
			catch( Exception e ){
				// Any failure, such as an interrupted sleep or a write error, leaves the result at
				// NG.
				Log.e("CarViewer", "error!", e);
			}
			Log.d("CarViewer", "requestToCanBt() end. ResultCode:" + result.getIntValue() );
			return result.getIntValue();
		}

		@Override
		public int setLoginInfo(String userId, String password, String samlAssertion) {

			int result = ResultCode.OK.getIntValue();

			DbManager dbManager = new DbManager(BluetoothService.this);
			try{
				dbManager.openDatabase();
				dbManager.saveLoginInfo(userId, password, samlAssertion);
			}
			catch( Exception e ){
				Log.e("CarViewer", CLASS_NAME, e );
				result = ResultCode.DATABASE_ERROR.getIntValue();
			}
			finally{
				if( dbManager != null ){
					dbManager.close();
				}
			}
			return result;
		}

		@Override
		public int setLoginInfoAndVehicleInfo(String userId, String password,
				String samlAssertion, List vehicleInfoList) {
			int result = ResultCode.OK.getIntValue();

			DbManager dbManager = new DbManager(BluetoothService.this);
			try{
				dbManager.openDatabase();
				// The login info and the vehicle list are saved in one transaction.
				dbManager.beginTransaction();
				dbManager.saveLoginInfo(userId, password, samlAssertion);
				dbManager.saveVehicleInfo(userId, vehicleInfoList);
				dbManager.setTransactionSuccessful();
			}
			catch( Exception e ){
				Log.e("CarViewer", CLASS_NAME, e );
				result = ResultCode.DATABASE_ERROR.getIntValue();
			}
			finally{
				if( dbManager != null ){
					dbManager.endTransaction();
					dbManager.close();
				}
			}
			return result;
		}

		@Override
		public int setNickname(String userId, String canBtId, String nickname) {
			int result = ResultCode.OK.getIntValue();

			DbManager dbManager = new DbManager(BluetoothService.this);
			try{
				dbManager.openDatabase();
				dbManager.saveNickname(userId, canBtId, nickname);
			}
			catch( Exception e ){
				Log.e("CarViewer", CLASS_NAME, e );
				result = ResultCode.DATABASE_ERROR.getIntValue();
			}
			finally{
				if( dbManager != null ){
					dbManager.close();
				}
			}
			return result;
		}

		@Override
		public int setSamlAssertion(String userId, String samlAssertion) {
			int result = ResultCode.OK.getIntValue();

			DbManager dbManager = new DbManager(BluetoothService.this);
			try{
				dbManager.openDatabase();
				dbManager.saveSamlAssertion(userId, samlAssertion);
			}
			catch( Exception e ){
				Log.e("CarViewer", CLASS_NAME, e );
				result = ResultCode.DATABASE_ERROR.getIntValue();
			}
			finally{
				if( dbManager != null ){
					dbManager.close();
				}
			}
			return result;
		}

		@Override
		public void setSelectedCanBtId(String canBtId) {

			selectedCanBtId = canBtId;
			Log.d("EVPHV_SERVICE", "BluetoothService:[SELECTED CAN-BT ID] SET = " + selectedCanBtId);
		}

		@Override
		public int setSrvSetInfoByType(String userId, String canBtId, String type, String value) {
			int result = ResultCode.OK.getIntValue();

			DbManager dbManager = new DbManager(BluetoothService.this);
			try{
				dbManager.openDatabase();
				dbManager.saveSrvSetInfoByType(userId, canBtId, type, value);
			}
			catch( Exception e ){
				Log.e("CarViewer", CLASS_NAME, e );
				result = ResultCode.DATABASE_ERROR.getIntValue();
			}
			finally{
				if( dbManager != null ){
					dbManager.close();
				}
			}
			return result;
		}

		@Override
		public int setVehicleInfo(String userId, List vehicleInfoList) {
			int result = ResultCode.OK.getIntValue();

			DbManager dbManager = new DbManager(BluetoothService.this);
			try{
				dbManager.openDatabase();
				dbManager.saveVehicleInfo(userId, vehicleInfoList);
			}
			catch( Exception e ){
				Log.e("CarViewer", CLASS_NAME, e );
				result = ResultCode.DATABASE_ERROR.getIntValue();
			}
			finally{
				if( dbManager != null ){
					dbManager.close();
				}
			}
			return result;
		}

		@Override
		public void startCanBtActivationMode() {
			Log.d("EVPHV_SERVICE", "BluetoothService:startCanBtActivationMode ---------->>>");
			if( connectedTask != null ){
				// Drops the current connection so that the next time request from a device is
				// handled as activation.
				connectedTask.cancelForModeSwitching();
			}
			_canBtActivationMode = true;
			Log.d("EVPHV_SERVICE", "BluetoothService:startCanBtActivationMode <<<----------");
		}

		@Override
		public void stopCanBtActivationMode() {
			Log.d("EVPHV_SERVICE", "BluetoothService:stopCanBtActivationMode ---------->>>");
			_canBtActivationMode = false;
			Log.d("EVPHV_SERVICE", "BluetoothService:stopCanBtActivationMode <<<----------");
		}

		@Override
		public void unregisterCallbackListener( IRemoteServiceListener listener ) {
			_remoteCallbackList.unregister(listener);
		}
	};

	Handler relayHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			// beginBroadcast must be paired with finishBroadcast; a RemoteException from one
			// listener is logged and the loop goes on to the rest.
			final int count = _remoteCallbackList.beginBroadcast();
			for( int i = 0; i < count; i++ ){
				try{
					switch( msg.what ){
						case MESSAGE_ACTIVATED:
							{
								String canBtId = (String)msg.obj;
								((IRemoteServiceListener)_remoteCallbackList.getBroadcastItem(i)).onCanBtActivatedFromRemoteService( canBtId );
								Log.d("CarViewer", "callback activated to relay. " + canBtId);
							}
							break;

						case MESSAGE_DISCONNECTED:
							((IRemoteServiceListener)_remoteCallbackList.getBroadcastItem(i)).onCanBtDisconnectedFromRemoteService();
							Log.d("CarViewer", "callback disconnected to relay. ");
							break;

						case MESSAGE_NG:
							{
								ResultCode result = (ResultCode)msg.obj;
								((IRemoteServiceListener)_remoteCallbackList.getBroadcastItem(i)).onErrorFromRemoteService( result.getIntValue(), null );
								Log.d("CarViewer", "callback error to relay. " + result);
							}
							break;

						case MESSAGE_OK:
							{
								ResponseRelayData responseData = (ResponseRelayData)msg.obj;
								((IRemoteServiceListener)_remoteCallbackList.getBroadcastItem(i)).onCallbackFromRemoteService( responseData.getCommandCls(), responseData.getCommandData() );
								Log.d("CarViewer", "callback to relay. " + responseData.getCommandCls());
							}
							break;
					}
				}
				catch( RemoteException e ){
					Log.e("EVPHV_SERVICE", CLASS_NAME, e);
				}
			}
			_remoteCallbackList.finishBroadcast();
		}
	};

	// ==========================================================================
	// サービス処理
	// ==========================================================================
	final void connectCanBt( byte[] canBtId ){

		Log.d("CarViewer", "connect CAN-BT.");
		// Decodes the ID with the platform default charset; the stored copy is padded and
		// encrypted with the database key.
		connectedCanBtId = new String(canBtId);
		connectedCanBtIdBytes = ServiceUtils.encryptPad( canBtId, encryptionKeyDb );
		writeLogBytes( "encript CAN-BT ID", connectedCanBtIdBytes );
	}

	final void dumpMessage( String text ){
	}

	/**
	 * Loads login data for a device ID in four steps (user ID, password, SAML assertion,
	 * encryption key), stopping at the first one that is blank or missing, and returns true only
	 * when all four are present. Each field is assigned as it is read, so after a failure the
	 * fields can hold values from this attempt.
	 */
	final boolean searchCanBtId( String canBtId ){

		boolean result = false;
		DbManager dbManager = new DbManager(this);
		try{
			dbManager.openDatabase();
			userId = dbManager.getUserIdByCanBtId(canBtId);
			if( Utils.isNullBlank(userId) ){
				Log.e("CarViewer", "getUserIdByCanBtId() failed.");
			}
			else{
				Log.d("CarViewer", "userId=" + userId);
				password = dbManager.getPassword( userId);
				if( Utils.isNullBlank(password) ){
					Log.e("CarViewer", "getPassword() failed.");
				}
				else{
					samlAssertion = dbManager.getSamlAssertion(userId);
					if( Utils.isNullBlank(samlAssertion) ){
						Log.e("CarViewer", "getSamlAssertion() failed.");
					}
					else{

						encryptionKey = dbManager.getEncryptionKey(canBtId);
						if( encryptionKey == null){
							Log.e("CarViewer", "getEncryptionKey() failed.");
						}
						else{
							writeLogBytes( "encryptionKey", encryptionKey );
							result = true;
						}
					}
				}
			}
		}
		catch( Exception e ){
			Log.e("CarViewer", "searchCanBtId() error. " + e.getLocalizedMessage() );
			Log.e("CarViewer", "error!",  e );
		}
		finally{
			dbManager.close();
		}
		return result;
	}

	/**
	 * Passes the whole array to the range overload, so data must not be null.
	 */
	public void writeLogBytes( String label, byte[] data ){
		writeLogBytes( label, data,  0,  data.length );
	}

	public void writeLogBytes( String label, byte[] data, int offset, int len ){

	}

	/**
	 * Posts notification id 1 after cancelling any earlier one. The channel id is the package
	 * name, and the icon and texts are looked up by resource name, so a missing resource ends in
	 * the logged exception.
	 */
	final void showUploadCompleteNotification()
	{
		Log.d("EVPHV_SERVICE", "BluetoothService.showUploadCompleteNotification ---------->>>");

		Context appctx = getApplicationContext();

		try
		{
			Resources r = appctx.getResources();
			String pkgn = appctx.getPackageName();

			int icon = r.getIdentifier("icon_notify", "drawable", pkgn);

			String sIcon  = appctx.getString(r.getIdentifier("MSG90001", "string", pkgn));
			String sTitle = appctx.getString(r.getIdentifier("MSG90002", "string", pkgn));
			String sTxt   = appctx.getString(r.getIdentifier("MSG90003", "string", pkgn));

			// The constructor sets the icon and ticker text; recoverBuilder then adds the title,
			// the text, the tap intent and the channel.
			Notification notification = new Notification(icon, sIcon, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent("com.melneren.econnect");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setPackage(appctx.getPackageName());

			// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
			// notification.
			PendingIntent pending = PendingIntent.getActivity(appctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification = Notification.Builder.recoverBuilder(appctx, notification).setContentTitle(sTitle).setContentText(sTxt).setContentIntent(pending).build();
			notification = Notification.Builder.recoverBuilder(appctx, notification).setChannelId(pkgn).build();

			NotificationManager manager = (NotificationManager)appctx.getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(pkgn, sTitle, NotificationManager.IMPORTANCE_DEFAULT));
			manager.cancel(1);
			manager.notify(1, notification);
		}
		catch(Exception e)
		{
			Log.e("EVPHV_SERVICE", "BluetoothService.showUploadCompleteNotification Exception!!:", e);
		}

		Log.d("EVPHV_SERVICE", "BluetoothService.showUploadCompleteNotification <<<----------");
	}

	// ==========================================================================
	// public メソッド
	// ==========================================================================
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("CarViewer", "onBind");

		Log.d("EVPHV_SERVICE", "BluetoothService:onBind ---------->>>");

		Log.d("EVPHV_SERVICE", "BluetoothService:onBind <<<----------");
		Log.d("EVPHV_SERVICE", "BluetoothService:<<<Return:" + _remoteServiceStub);

		return _remoteServiceStub;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d("CarViewer", "onCreate");
		Log.d("EVPHV_SERVICE", "BluetoothService:onCreate ---------->>>");

		evphvType = Utils.getEvphvType(getApplicationContext());

		// For the PHV type, broadcasts a stop request naming this package and sets a one-shot
		// wake-up alarm 300000 ms (five minutes) ahead that broadcasts the start action.
		if("_PHV_".equals(evphvType))
		{
			//For PHV
			Intent stopServiceAction = new Intent("com.melneren.evphv.action.STOP_SERVICE");
			stopServiceAction.putExtra("com.melneren.evphv.extra.SENDER_NAME", this.getPackageName());
			Log.d("EVPHV_SERVICE", "BluetoothService:--Send Broadcast ----->>>");
			sendBroadcast(stopServiceAction);
			Log.d("EVPHV_SERVICE", "BluetoothService:--Intent Action:" + "com.melneren.evphv.action.STOP_SERVICE");
			Log.d("EVPHV_SERVICE", "BluetoothService:--Intent Extra :" + "com.melneren.evphv.extra.SENDER_NAME" + ":" + this.getPackageName());
			Log.d("EVPHV_SERVICE", "BluetoothService:--Send Broadcast <<<-----");

			AlarmManager am = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		    Intent serviceKeepAction = new Intent("com.melneren.evphv.action.START_SERVICE");
		    serviceKeepAction.setPackage(getApplicationContext().getPackageName());
		    PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, serviceKeepAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		    long time = System.currentTimeMillis() + 300000L;
			Log.d("EVPHV_SERVICE", "BluetoothService:--Alarm Manager Set Repeating ----->>>");
		    am.set (AlarmManager.RTC_WAKEUP, time, sender);
	 		Log.d("EVPHV_SERVICE", "BluetoothService:--Interval:" + 300000);
			Log.d("EVPHV_SERVICE", "BluetoothService:--Alarm Manager Set Repeating <<<-----");
		}
		Context context = this;
		// activeService is set on every create; residentService is cleared only for the EV type.
		SharedPreferences pref = context.getSharedPreferences("com.melneren.evphv.preference",MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("activeService", true);
		if("_EV_".equals(evphvType))
		{
			//For EV
	        editor.putBoolean("residentService", false);
		}
	    Log.d("EVPHV_SERVICE", "BluetoothService:--Shared Preferences Commit ----->>>");
        editor.commit();
		Log.d("EVPHV_SERVICE", "BluetoothService:--Data:" + "activeService" + ":true");
		Log.d("EVPHV_SERVICE", "BluetoothService:--Shared Preferences Commit <<<-----");

		// A cached pool gives each CancellingTask its own thread; any rejected task goes to
		// rejectedExecution.
		exec = Executors.newCachedThreadPool();
		ThreadPoolExecutor executor = (ThreadPoolExecutor)exec;
		executor.setRejectedExecutionHandler( this );

		// The adapter is fetched later, by the startup runnable.
		btAdapter = null;

		stopFlag = false;

		String androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID );

		androidID = androidID.toUpperCase();
		// ANDROID_ID is uppercased and right-padded with '0' to at least 16 characters, then
		// doubled and hex-decoded: 16 hex characters become 32, which gives a 16-byte key.
		while( androidID.length() < 16 ){
			androidID += "0";
		}
		encryptionKeyDb = Utils.hexStringToBytes( androidID + androidID );

		DbManager dbManager = new DbManager(this);
		dbManager.setEncryptionKey(encryptionKeyDb);
		try{
			dbManager.openDatabase();
			dbManager.createTable();
		}
		catch( Exception e ){
			Log.e("CarViewer", "onCreate() DB error. " + e.getLocalizedMessage() );
		}
		finally{
			dbManager.close();
		}

		Log.d("EVPHV_SERVICE", "BluetoothService:onCreate <<<----------");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d("CarViewer", "onDestroy");
		Log.d("EVPHV_SERVICE", "BluetoothService:onDestroy ---------->>>");

		// Pending startup retries are removed, stopFlag stops any startup still to run, and
		// shutdownNow interrupts the pool threads running the accept and connected tasks.
		if( runnable != null ){
			handler.removeCallbacks( runnable );
		}
		stopFlag = true;
		exec.shutdownNow();
		dumpMessage( CLASS_NAME + ".onDestroy");

		Log.d("EVPHV_SERVICE", "BluetoothService:onDestroy <<<----------");
	}

	@Override
	public int onStartCommand( Intent intent, final int flags, final int startId ) {
		super.onStartCommand( intent, flags, startId );

		Log.d("CarViewer", "onStartCommand");
		Log.d("EVPHV_SERVICE", "BluetoothService:onStartCommand ---------->>>");

		// Other types are restarted by the system after being killed; EV returns without starting
		// Bluetooth at all.
		int result = START_STICKY;
		if("_EV_".equals(evphvType))
		{
			//EVの場合
			result = START_NOT_STICKY;
			Log.d("EVPHV_SERVICE", "BluetoothService:onStartCommand <<<----------　START_NOT_STICKY");
			return result;
		}

		// The runnable is created once; on later starts its pending posts are removed first, so
		// only one copy is queued.
		if( runnable == null ){
			Log.d("CarViewer", "new Runnable()");
			runnable = new Runnable(){
				@Override
				public void run() {
					if( btAdapter == null ){
						btAdapter = BluetoothAdapter.getDefaultAdapter();
					}

					// With no adapter, the runnable ends without scheduling itself again.
					if( btAdapter == null ){
					    // Device does not support Bluetooth
						dumpMessage("Bluetooth is NULL");
						Log.d( "CarViewer", "onStart() Bluetooth is NULL" );
					}
					else if( !btAdapter.isEnabled() ){
						dumpMessage("Bluetoothが使用不可です");
						Log.d( "CarViewer", "onStart() Bluetoothが使用不可です" );
						// With the adapter disabled, the check repeats every REPEAT_INTERVAL (10
						// s).
						handler.postDelayed( this, REPEAT_INTERVAL );
					}
					else{

						startup();
						dumpMessage("BluetoothService Startup!");
						Log.d("CarViewer", "onStart() BluetoothService Startup!" );
					}
				}
			};
		}
		else{

			handler.removeCallbacks( runnable );
		}
		handler.post( runnable );

		Log.d("EVPHV_SERVICE", "BluetoothService:onStartCommand <<<----------");
		return result;
	}

	@Override
	public void rejectedExecution( Runnable runnable, ThreadPoolExecutor executor ) {

	}

	/**
	 * Waits on this service's monitor, so a notify on the service ends the wait early; an
	 * interruption is logged and swallowed.
	 */
	public synchronized void sleep( long msec ){
		try{
			Log.d("CarViewer", "sleep msec=" + msec );
			wait( msec);
		}
		catch( InterruptedException e ){
			Log.e("CarViewer", "error!", e );
		}
	}

	protected void startup()
	{
		Log.d("EVPHV_SERVICE", "BluetoothService:startup ---------->>>");

		if( !stopFlag )
		{
			// At most one listener or connection exists at a time; ConnectedTask.connectionLost
			// clears connectedTask and posts the runnable again.
			if( acceptTask != null || connectedTask != null ){

				Log.d("CarViewer", "startup() was canceled.");
			}
			else{

				Log.d("CarViewer", "startup()");
				try
				{
					acceptTask = new AcceptTask( this, "toyota.econnect", Constants.SERIAL_PORT_PROFILE );
					CancellingTask cancellingTask1 = new CancellingTask( exec, acceptTask );
					exec.execute( cancellingTask1 );
				}
				catch( Exception e )
				{
					//startup()の例外処理
					Log.e("CarViewer", "startup() failed.");
					// If listening fails, the whole check, including the adapter lookup, repeats
					// after 10 s.
					handler.postDelayed( runnable, REPEAT_INTERVAL );
				}
			}
			Log.d("EVPHV_SERVICE", "BluetoothService:startup <<<----------");
		}
	}
}
