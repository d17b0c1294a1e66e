/*
 * Runs the library's certification flows: smartG-BOOK login, [CAN-BT] activation, initialization
 * data download, and subscribe and unsubscribe requests to the TSC server over HTTPS. Each public
 * request method fails with MULTIPLE_LAUNCH while the core service accessor reports an active
 * manager; otherwise it registers this manager as active, raises one request flag, starts an
 * asynchronous call and returns only whether that call started. Results come back through the
 * HTTPS client, smartG-BOOK library and core service callbacks. Each callback is ignored unless
 * its flag is raised; it stores the outcome in the remote service and the accessor, then posts a
 * message to _handler. The handler runs cancelUpdate, which lowers every flag, stops pending work
 * and clears the accessor's active managers, and only then notifies the ICertificationListener on
 * the handler's thread.
 */
package com.melneren.evphv.lib.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.https.HttpsClientManager;
import com.melneren.evphv.common.https.IHttpsClientListener;
import com.melneren.evphv.common.record.VehicleInfoRecord;
import com.melneren.evphv.common.smartgbook.ISmartGBookLibListener;
import com.melneren.evphv.common.smartgbook.SmartGBookAuthenticationData;
import com.melneren.evphv.common.smartgbook.SmartGBookLibManager;
import com.melneren.evphv.common.smartgbook.SmartGBookXmlParser;
import com.melneren.evphv.common.smartgbook.SmartGBookXmlParser.ResultElement;
import com.melneren.evphv.common.xml.XmlGenerator;
import com.melneren.evphv.common.xml.XmlParser;
import com.melneren.evphv.common.xml.XmlParser.ErrorElement;
import com.melneren.evphv.lib.core.CoreServiceManager;
import com.melneren.evphv.lib.core.ICoreServiceAccessor;
import com.melneren.evphv.lib.generic.BaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Manager to manage the certification.
 */
public class CertificationManager extends BaseManager implements IHttpsClientListener, ISmartGBookLibListener
{
	/**
	 * Gateway to shared state: supplies the user ID, password, SAML assertion, vehicle info,
	 * remote service and context, and holds the active-manager registry that every request method
	 * uses as its busy check.
	 */
	private ICoreServiceAccessor _coreServiceAccessor = null;
	/**
	 * Receiver of the outcome callbacks. Each request method overwrites it after the busy check,
	 * and the handler reads it when it delivers a result; if it is null, the result is dropped
	 * after cleanup.
	 */
	ICertificationListener _callbackListener = null;
	/**
	 * Sends the TSC requests (initialization data download, subscribe, unsubscribe) and reports
	 * back through the IHttpsClientListener methods of this class. It is built with the
	 * credentials held at construction and rebuilt with the new ones after a successful login.
	 */
	private HttpsClientManager _httpsClientManager = null;
	/**
	 * Performs the smartG-BOOK login and the service key install, and reports back through the
	 * ISmartGBookLibListener methods of this class.
	 */
	private SmartGBookLibManager _smartGBookLibManager = null;
	/**
	 * Single-threaded scheduler whose only use in this class is the 20-second [CAN-BT] activation
	 * timeout task.
	 */
	private ScheduledExecutorService _scheduledExecutor = null;
	/**
	 * Handle of the most recently scheduled timeout. It is not reset to null after a cancel, so
	 * later cancel calls may reach an already cancelled or finished future; Future.cancel leaves
	 * such a future alone and returns false.
	 */
	private ScheduledFuture _scheduledFuture = null;
	
	/**
	 * Message codes handled by _handler. Each success code leads to one listener method.
	 * MESSAGE_ERROR carries an EvphvException in message.obj, and that exception is delivered
	 * through onUpdateError.
	 */
	private static final int MESSAGE_UPDATE_AUTHENTICATION_DATA = 0;
	private static final int MESSAGE_UPDATE_INITIALIZATION_DATA = 1;
	private static final int MESSAGE_UPDATE_SUBSCRIBE = 2;
	private static final int MESSAGE_UPDATE_UNSUBSCRIBE = 3;
	private static final int MESSAGE_UPDATE_CAN_BT_ACTIVATION = 4;
	private static final int MESSAGE_ERROR = 9;
	/**
	 * Fully qualified names of the classes that may call the constructor, compared against the
	 * caller's stack frame. It is a raw list, so each entry is cast to String when it is read.
	 */
	private static List PERMISSION_CLASS_NAME = new ArrayList();
	/**
	 * Prefix for every log line written by this class.
	 */
	private static final String CLASS_NAME = "CertificationManager";
	/**
	 * Request flags, one per asynchronous source: CanBt gates core service activation and
	 * disconnection events, Tsc gates HTTPS client callbacks, and Gdc gates smartG-BOOK library
	 * callbacks. A callback whose flag is false does nothing, and this is how cancelUpdate makes
	 * late results harmless.
	 */
	private boolean _isRequestingToCanBt = false;
	private boolean _isRequestingToTsc = false;
	private boolean _isRequestingToGdc = false;
	/**
	 * Credentials given to authenticationDataUpdate, kept until the login callback succeeds. Only
	 * then are they written to the remote service, the accessor and a new HTTPS client.
	 */
	private String _inputUserId = "";
	private String _inputUserPassword = "";
	
	static {
		// CoreServiceManager is the only permitted creator.
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.core.CoreServiceManager");
	}
	
	/**
	 * Constructor
	 * @param coreServiceAccessor Core service accessor
	 */
	public CertificationManager(ICoreServiceAccessor coreServiceAccessor)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":CertificationManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Core Service Accessor:" + coreServiceAccessor);
		_coreServiceAccessor = coreServiceAccessor;
		// The HTTPS client starts with whatever ID and password the accessor holds at this moment;
		// onCallbackFromSmartGBookLibManager replaces it after a successful login.
		_httpsClientManager = new HttpsClientManager(coreServiceAccessor.getUserId(), coreServiceAccessor.getUserPassword(), coreServiceAccessor.getContext(), this);
		_smartGBookLibManager = new SmartGBookLibManager(coreServiceAccessor.getContext(), this);
		// Used only by canBtActivationUpdate, to schedule _scheduledTask.
		_scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		
		// Only the permitted classes may create this manager.
		boolean isAccessed = false;
		// Frame 0 is this constructor, where the Throwable is created, so frame 1 is the method
		// that invoked new CertificationManager(...). The class of that frame is what gets
		// checked.
		StackTraceElement element = new Throwable().getStackTrace()[1];
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Invoker Class Name:" + element.getClassName());
		
		// Linear search for an exact class-name match; the first match ends the loop.
		for (int i = 0; i < PERMISSION_CLASS_NAME.size(); i++) {
		    if (element.getClassName().equals(((String)(PERMISSION_CLASS_NAME.get(i))))) {
		    	isAccessed = true;
			    break;
			}
		}

		// Any other caller gets a RuntimeException with no message, so the new instance never
		// reaches that caller.
		if (!isAccessed) {
            throw new RuntimeException();
		}
		
        Log.d("EVPHV_LIB", CLASS_NAME + ":CertificationManager <<<----------");
	}
	
	/**
	 * Execute to update the authentication data.<br>
	 * Logs in to smartG-BOOK with the given ID and password.<br>
	 * On success the login info is stored and the listener method onUpdateAuthenticationData is called,
	 * otherwise onUpdateError is called.<br>
	 * @param userId smartG-BOOK Certification ID
	 * @param userPassword smartG-BOOK Certification Password
	 * @param listener Listener to receive callback
	 * @return Result code
	 */
	public ResultCode authenticationDataUpdate(String userId, String userPassword, ICertificationListener listener)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":authenticationDataUpdate ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--User Id          :" + userId);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--User Password    :****");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Callback Listener:" + listener);
        ResultCode resultCode = ResultCode.OK;
        
        try
        {
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) ----->>>");
        	// Busy check. Any active manager, including this one from an earlier request that has
        	// not finished, makes the call fail with MULTIPLE_LAUNCH before any field changes.
        	boolean result = _coreServiceAccessor.hasActiveManager();
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) <<<-----:" + result);
        	
        	if (result) {
            	throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
        	}
        	
        	// The listener is replaced after the busy check, in this and every other request method.
        	// A call refused with MULTIPLE_LAUNCH leaves the results of the operation already
        	// running with the listener that started it.
        	_callbackListener = listener;
        	
        	// Raised before executeLogin so that the flag is already set when the smartG-BOOK
        	// library reports back; otherwise the login callback would be dropped.
        	_isRequestingToGdc = true;
        	
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) ----->>>");
        	_coreServiceAccessor.registerActiveManager(this);
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) <<<-----");

        	// Kept for the login callback, which stores these values only after the server has
        	// accepted them.
        	_inputUserId = userId;
        	_inputUserPassword = userPassword;
        	
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Execute Login (smartG-BOOK Lib Manager) ----->>>");
    		// Only whether the login started is returned here. The outcome arrives later through
    		// onCallbackFromSmartGBookLibManager or onErrorFromSmartGBookLibManager.
    		resultCode = _smartGBookLibManager.executeLogin(userId, userPassword, true);
    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Execute Login (smartG-BOOK Lib Manager) <<<-----:" + resultCode);
    		
        	// When the login did not start, the flag and the active registration are rolled back
        	// so that the next request passes the busy check, and the code is returned to the
        	// caller.
        	if (resultCode != ResultCode.OK) {
        		_isRequestingToGdc = false;
        	
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) ----->>>");
        		_coreServiceAccessor.unregisterActiveManager(this);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) <<<-----");
        	}
        }
        catch (EvphvException e) {
        	// MULTIPLE_LAUNCH and any other EvphvException code are returned as they are. The
        	// listener is not called for a request that failed to start.
        	resultCode = e.getResultCode();
        }
        catch (Exception e) {
	    	// Any other exception is logged and returned as NG.
	    	Log.e("EVPHV_LIB", CLASS_NAME, e);
	    	resultCode = ResultCode.NG;
        }
        
        Log.d("EVPHV_LIB", CLASS_NAME + ":authenticationDataUpdate <<<----------");
    	Log.d("EVPHV_LIB", CLASS_NAME + ":<<<Return:" + resultCode);
		return resultCode;
	}
	
	/**
	 * Execute to update the [CAN-BT] activation.<br>
	 * Starts the [CAN-BT] activation mode.<br>
	 * On activation the listener method onUpdateCanBtActivation is called.<br>
	 * If no activation occurs within 20 seconds, onUpdateError is called.<br>
	 * @param listener Listener to receive callback
	 * @return Result code
	 */
	public ResultCode canBtActivationUpdate(ICertificationListener listener)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":canBtActivationUpdate ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Callback Listener:" + listener);
        ResultCode resultCode = ResultCode.OK;
        
        try
        {
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) ----->>>");
        	// Same busy check as the other request methods; a pending login or TSC request blocks
        	// activation too.
        	boolean result = _coreServiceAccessor.hasActiveManager();
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) <<<-----:" + result);
        	
        	if (result) {
            	throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
        	}
        	
        	_callbackListener = listener;
        	
        	try
        	{
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) ----->>>");
        		// Registration, flag and timer are all set before the remote call, so an
        		// activation event delivered during startCanBtActivationMode already finds
        		// _isRequestingToCanBt raised and a future to cancel.
        		_coreServiceAccessor.registerActiveManager(this);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) <<<-----");

        		_isRequestingToCanBt = true;
        		
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Scheduled ----->>>");
        		// 20000 ms is 20 s. If neither an activation nor a disconnection arrives first,
        		// _scheduledTask posts CAN_BT_ACTIVATION_TIMEOUT.
        		_scheduledFuture = _scheduledExecutor.schedule(_scheduledTask, 20000, TimeUnit.MILLISECONDS);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Scheduled <<<-----");
        		
            	Log.d("EVPHV_LIB", CLASS_NAME + ":--[CAN-BT] Activation Mode Start (Remote Service) ----->>>");
        		// If getRemoteService returns null, this throws NullPointerException, which goes
        		// through the same rollback and ends as NG.
        		_coreServiceAccessor.getRemoteService().startCanBtActivationMode();
            	Log.d("EVPHV_LIB", CLASS_NAME + ":--[CAN-BT] Activation Mode Start (Remote Service) <<<-----");
        	}
        	catch (Exception e) {
        		// Undoes the registration, flag and timer so that a failed start leaves nothing
        		// pending, then rethrows so the outer catch blocks choose the result code.
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) ----->>>");
        		_coreServiceAccessor.unregisterActiveManager(this);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) <<<-----");

        		_isRequestingToCanBt = false;
        		
        		// The future may be null if schedule failed on the first request, or it may still
        		// hold the future of an earlier request.
        		if (_scheduledFuture != null) {
        			Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Schedule Cancel ----->>>");
        			_scheduledFuture.cancel(true);
        			Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Schedule Cancel <<<-----");
        		}
        		
        		throw e;
        	}
        }
        catch (EvphvException e) {
        	resultCode = e.getResultCode();
        }
        catch (RemoteException e) {
        	Log.e("EVPHV_LIB", CLASS_NAME, e);
        	resultCode = ResultCode.REMOTE_INVOCATION;
        }
        catch (Exception e) {
	    	Log.e("EVPHV_LIB", CLASS_NAME, e);
	    	resultCode = ResultCode.NG;
        }
        
        Log.d("EVPHV_LIB", CLASS_NAME + ":canBtActivationUpdate <<<----------");
    	Log.d("EVPHV_LIB", CLASS_NAME + ":<<<Return:" + resultCode);
		return resultCode;
	}
	
	/**
	 * Cancel to change the state
	 * (method that is always available).
	 */
	public void cancelUpdate()
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":cancelUpdate ---------->>>");
		
		// All three flags are lowered first, so every later callback from the three sources does
		// nothing, including results already on their way.
		_isRequestingToCanBt = false;
		_isRequestingToTsc = false;
		_isRequestingToGdc = false;
		
		// Stops a pending activation timeout; with true, the task thread is also interrupted if
		// the task is already running.
		if (_scheduledFuture != null) {
			Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Schedule Cancel ----->>>");
			_scheduledFuture.cancel(true);
			Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Schedule Cancel <<<-----");
		}
		
		try
		{
			// Activation mode is stopped on every cancel, whether or not an activation was
			// requested. A missing remote service skips this step, and a remote failure is only
			// logged, so the rest of the cleanup still runs.
			if (_coreServiceAccessor.getRemoteService() != null) {
				Log.d("EVPHV_LIB", CLASS_NAME + ":--[CAN-BT] Activation Mode Stop (Remote Service) ----->>>");
				_coreServiceAccessor.getRemoteService().stopCanBtActivationMode();
				Log.d("EVPHV_LIB", CLASS_NAME + ":--[CAN-BT] Activation Mode Stop (Remote Service) <<<-----");
			}
		}
		catch (Exception e) {
	    	Log.e("EVPHV_LIB", CLASS_NAME, e);
		}
		
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Http Request Cancel (Https Client Manager) ----->>>");
		// Outstanding TSC and smartG-BOOK requests are cancelled unconditionally.
		_httpsClientManager.cancelRequest();
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Http Request Cancel (Https Client Manager) <<<-----");
		
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Request Cancel (smartG-BOOK Lib Manager) ----->>>");
		_smartGBookLibManager.cancelRequest();
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Request Cancel (smartG-BOOK Lib Manager) <<<-----");
		
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Clear (Core Service Accessor) ----->>>");
		// Clears the accessor's whole active-manager registry rather than unregistering only this
		// manager.
		_coreServiceAccessor.clearActiveManagers();
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Clear (Core Service Accessor) <<<-----");
		
        Log.d("EVPHV_LIB", CLASS_NAME + ":cancelUpdate <<<----------");
	}
	
	/**
	 * Execute to update the initialization data.<br>
	 * @param listener Listener to receive callback
	 * @return Result code
	 */
	public ResultCode initializationDataUpdate(ICertificationListener listener)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":initializationDataUpdate ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Callback Listener:" + listener);
        ResultCode resultCode = ResultCode.OK;
        
        try
        {
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) ----->>>");
        	// Busy check shared with the other request methods.
        	boolean result = _coreServiceAccessor.hasActiveManager();
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) <<<-----:" + result);
        	
        	if (result) {
            	throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
        	}
        	
        	_callbackListener = listener;
        	
    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) ----->>>");
    		_coreServiceAccessor.registerActiveManager(this);
    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) <<<-----");
    		
            try
            {
                Log.d("EVPHV_LIB", CLASS_NAME + ":--User Id (Core Service Accessor) ----->>>");
                // Uses the ID and SAML assertion the accessor holds now; a successful login
                // callback sets both.
                String userId = _coreServiceAccessor.getUserId();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--User Id (Core Service Accessor) <<<-----:" + userId);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion (Core Service Accessor) ----->>>");
                String samlAssertion = _coreServiceAccessor.getSamlAssertion();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion (Core Service Accessor) <<<-----:****");
                Log.d("EVPHV_LIB", CLASS_NAME + ":--Initialization Data XML Generate (XML Generator) ----->>>");
        		// Builds the request body from the ID and assertion; the body is masked in the
        		// log.
        		String data = new XmlGenerator().generateInitializationData(userId, samlAssertion);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Initialization Data XML Generate (XML Generator) <<<-----:****");
        		
        		// Raised before the download starts so the HTTPS callbacks, including
        		// onSamlAssertionUpdatedFromHttpsClientManager, are accepted.
        		_isRequestingToTsc = true;
        		
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Initialization Data Download (Https Client Manager) ----->>>");
        		resultCode = _httpsClientManager.initializationDataDownload(data, true);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Initialization Data Download (Https Client Manager) <<<-----:" + resultCode);

        		if (resultCode != ResultCode.OK) {
        			// When the download did not start, the flag is lowered at once so that no
        			// callback for this request is accepted.
        			_isRequestingToTsc = false;
        		}
            }
            catch (Exception e) {
    	    	Log.e("EVPHV_LIB", CLASS_NAME, e);
    	    	resultCode = ResultCode.NG;
            }
			
        	// Any start result other than OK undoes the active registration. On OK the
        	// registration stays until the handler's cancelUpdate.
        	if (resultCode != ResultCode.OK) {
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) ----->>>");
        		_coreServiceAccessor.unregisterActiveManager(this);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) <<<-----");
        	}
        }
        catch (EvphvException e) {
        	resultCode = e.getResultCode();
        }
        catch (Exception e) {
	    	Log.e("EVPHV_LIB", CLASS_NAME, e);
	    	resultCode = ResultCode.NG;
        }
        
        Log.d("EVPHV_LIB", CLASS_NAME + ":initializationDataUpdate <<<----------");
    	Log.d("EVPHV_LIB", CLASS_NAME + ":<<<Return:" + resultCode);
		return resultCode;
	}
	
	/**
	 * Install smartG-Book service key.<br>
	 * @return Result code
	 */
	public ResultCode installServiceKey()
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":installServiceKey ---------->>>");
        ResultCode resultCode = ResultCode.OK;
        
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Install ServiceKey (smartG-BOOK Lib Manager) ----->>>");
		// Plain pass-through: no busy check, registration, flag or listener is involved, so only
		// the code returned by SmartGBookLibManager reaches the caller.
		resultCode = _smartGBookLibManager.installServiceKey();
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Install ServiceKey (smartG-BOOK Lib Manager) <<<-----:" + resultCode);
        
        Log.d("EVPHV_LIB", CLASS_NAME + ":installServiceKey <<<----------");
    	Log.d("EVPHV_LIB", CLASS_NAME + ":<<<Return:" + resultCode);
		return resultCode;
	}
	
	/**
	 * Implementation of Callback interface from Core Service
	 * @param requestId Request ID
	 * @param dataStream Binary Byte Stream
	 */
	public void onCallbackFromCoreServiceManager(byte requestId, byte[] dataStream)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":onCallbackFromCoreServiceManager ----------");
		// Definition of this method is necessary even though it is not used.
	}
	
	/**
	 * Callback from Core Service when a [CAN-BT] has been activated.
	 * @param canBtSerialNumber [CAN-BT] identify number
	 */
	public void onCanBtActivatedFromCoreServiceManager(String canBtSerialNumber)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":onCanBtActivatedFromCoreServiceManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--[CAN-BT] Serial Number:" + canBtSerialNumber);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Is Requesting:" + _isRequestingToCanBt);
        
    	// Activation events outside a requested activation, or after cancelUpdate, are ignored.
    	if (_isRequestingToCanBt) {
    		// Stops the timeout first so that it does not post CAN_BT_ACTIVATION_TIMEOUT after a
    		// successful activation. If the timeout is already queued, the handler discards it,
    		// because cancelUpdate in the activation case lowers _isRequestingToCanBt.
    		if (_scheduledFuture != null) {
    			Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Schedule Cancel ----->>>");
    			_scheduledFuture.cancel(true);
    			Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Schedule Cancel <<<-----");
    		}

    		// Creates an empty VehicleInfoRecord when the accessor has none, so that the serial
    		// number can be stored.
    		if (_coreServiceAccessor.getVehicleInfo() == null) {
    			_coreServiceAccessor.setVehicleInfo(new VehicleInfoRecord());
    		}
    		
    		Log.d("EVPHV_LIB", CLASS_NAME + ":--[CAN-BT] Serial Number Set (Core Service Accessor) ----->>>");
    		_coreServiceAccessor.getVehicleInfo().setCanBtSerialNumber(canBtSerialNumber);
    		Log.d("EVPHV_LIB", CLASS_NAME + ":--[CAN-BT] Serial Number Set (Core Service Accessor) <<<-----");
    		
    		// The serial number travels in message.obj and reaches onUpdateCanBtActivation on the
    		// handler thread.
    		_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_CAN_BT_ACTIVATION, canBtSerialNumber));
            Log.d("EVPHV_LIB", CLASS_NAME + ":onCanBtActivatedFromCoreServiceManager <<<----------");
    	}
	}
	
	/**
	 * Callback from Core Service when the [CAN-BT] has been disconnected.
	 */
	public void onCanBtDisconnectedFromCoreServiceManager()
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":onCanBtDisconnectedFromCoreServiceManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Is Requesting:" + _isRequestingToCanBt);
        
    	// A disconnection is reported only during an activation request. It stops the timeout and
    	// ends the request with CAN_BT_DISCONNECTED through onUpdateError.
    	if (_isRequestingToCanBt) {
    		if (_scheduledFuture != null) {
    			Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Schedule Cancel ----->>>");
    			_scheduledFuture.cancel(true);
    			Log.d("EVPHV_LIB", CLASS_NAME + ":--Task Schedule Cancel <<<-----");
    		}
    		
    		_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.CAN_BT_DISCONNECTED)));
            Log.d("EVPHV_LIB", CLASS_NAME + ":onCanBtDisconnectedFromCoreServiceManager <<<----------");
    	}
	}
	
	/**
	 * Implementation of Error-callback interface from Core Service
	 * @param errorCode Error code
	 * @param errorMessage Error message
	 */
	public void onErrorFromCoreServiceManager(ResultCode errorCode, String errorMessage)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":onErrorFromCoreServiceManager ----------");
		// Definition of this method is necessary even though it is not used.
	}
	
	/**
	 * Implementation of Error-callback interface from HTTPS.
	 * @param resultCode Error code
	 * @param message Error message
	 */
	public void onErrorFromHttpsClientManager(ResultCode resultCode, String message)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":onErrorFromHttpsClientManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Result :" + resultCode);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Message:" + message);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Is Requesting:" + _isRequestingToTsc);
        
    	// HTTPS errors are forwarded only while a TSC request is pending; the code and message
    	// from the HTTPS client pass through unchanged.
    	if (_isRequestingToTsc) {
    		_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(resultCode, message)));
            Log.d("EVPHV_LIB", CLASS_NAME + ":onErrorFromHttpsClientManager <<<----------");
    	}
	}

	/**
	 * Implementation of Error-callback interface from smartG-BOOK Lib.
	 * @param serviceKey Service key
	 */
	public void onErrorFromSmartGBookLibManager(String serviceKey)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":onErrorFromSmartGBookLibManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Service Key:" + serviceKey);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Is Requesting:" + _isRequestingToGdc);

    	// The service key is only logged; every accepted smartG-BOOK error is reported as GDC_NG.
    	if (_isRequestingToGdc) {
    		_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.GDC_NG)));
            Log.d("EVPHV_LIB", CLASS_NAME + ":onErrorFromSmartGBookLibManager <<<----------");
    	}
	}
	
	/**
	 * Implementation of Callback interface from smartG-BOOK Lib.<br>
	 * Receives the smartG-BOOK login result.<br>
	 * On success, registers the smartG-BOOK ID, password and SAML assertion to the Core Service.
	 * @param serviceKey Service key
	 * @param status login result
	 * @param xmlData XML form data
	 */
	public void onCallbackFromSmartGBookLibManager(String serviceKey, int status, String xmlData)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":onCallbackFromSmartGBookLibManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Service Key:" + serviceKey);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Status     :" + status);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Response   :****");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Is Requesting:" + _isRequestingToGdc);
        
        // Late login results after cancelUpdate are dropped by this flag check.
        if (_isRequestingToGdc) {
    		// Only service key 01001 is handled. A callback with another key changes nothing, and
    		// the request stays pending with its flag and registration.
    		if (serviceKey.equals("01001")) {
    	    	try
    	    	{
    	    		// Status must be 1. Any other value ends the request with GDC_STATUS_ERROR,
    	    		// with the status as text; for example, status 3 gives the message "3".
    	    		if (status != 1) {
    	    	    	throw new EvphvException(ResultCode.GDC_STATUS_ERROR, String.valueOf(status));
    	    		}
    	    		
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Result Element XML Parse (SmartGBook XML Parser) ----->>>");
    		    	SmartGBookXmlParser parser = new SmartGBookXmlParser();
    		    	ResultElement resultElement = parser.getResultElement(xmlData);
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Result Element XML Parse (SmartGBook XML Parser) ----->>>:" + resultElement);
    		    	
    		    	// The code is compared with equals below, so a null code ends as NG through
    		    	// the generic catch.
    		    	String resultCode = resultElement.getCode();
    		    	String resultDescription = resultElement.getDescription();
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Result Code       :" + resultCode);
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Result Description:" + resultDescription);
    		    	
    		    	// Any code other than these two ends the request with GDC_RESULT_ERROR,
    		    	// carrying the server's code and description.
    		    	if (!resultCode.equals("001000") && !resultCode.equals("101003")) {	// "001000" (OK), "101003" (OK for Surrendering)
    		    		throw new EvphvException(ResultCode.GDC_RESULT_ERROR, resultCode, resultDescription);
    		    	}
    		    	
    			    Log.d("EVPHV_LIB", CLASS_NAME + ":--Authentication XML Parse (SmartGBook XML Parser) ----->>>");
    				// Parsed only after the result code has passed; only its SAML assertion is
    				// used below.
    				SmartGBookAuthenticationData authenticationData = parser.parseAuthentication(xmlData);
    	            Log.d("EVPHV_LIB", CLASS_NAME + ":--Authentication XML Parse (SmartGBook XML Parser) <<<-----" + authenticationData);
    		    	
    		    	String userId = _inputUserId;
   	        		String userPassword = _inputUserPassword;
   	        		String samlAssertion = authenticationData.getSamlAssertion();
    		    	
    		    	Log.d("EVPHV_LIB", CLASS_NAME + ":--Login Info Data Set (Remote Service) ----->>>");
    	    		// The remote service is updated first. The accessor copies below are written
    	    		// only when it returns OK, so a failure leaves the accessor's earlier login
    	    		// values in place.
    	    		int result = _coreServiceAccessor.getRemoteService().setLoginInfo(userId, userPassword, samlAssertion);
    	    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Login Info Data Set (Remote Service) <<<-----:" + ResultCode.getValueOf(result));
    		    	ResultCode code = ResultCode.getValueOf(result);
    		    	
    		    	if (code != ResultCode.OK) {
    		    		throw new EvphvException(code);
    		    	}
    		    	
    	    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Login Info Data (Core Service Accessor) ----->>>");
    	    		_coreServiceAccessor.setUserId(userId);
    	    		_coreServiceAccessor.setUserPassword(userPassword);
    	    		_coreServiceAccessor.setSamlAssertion(samlAssertion);

    	    		// Result code 101003 sets the surrender mark; result code 001000 clears it.
    	    		if (resultCode.equals("101003")) {
    					_coreServiceAccessor.isSurrender(true);
    	    		}
    				else {
    					_coreServiceAccessor.isSurrender(false);
    				}
    	    		
    	    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Login Info Data (Core Service Accessor) <<<-----");
    	    		
    				Context context = _coreServiceAccessor.getContext();
    	    		// The HTTPS client is rebuilt so that later TSC requests use the newly
    	    		// accepted ID and password instead of those from construction.
    	    		_httpsClientManager = null;
    	    		_httpsClientManager = new HttpsClientManager(userId, userPassword, context, this);
    	    		// Success message; the handler then runs cancelUpdate and calls
    	    		// onUpdateAuthenticationData.
    	    		_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_AUTHENTICATION_DATA));
    	    	}
    	    	catch (EvphvException e) {
    	    		// Rewrapped with the same code, message and extra message, and delivered
    	    		// through onUpdateError.
    	    		_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(e.getResultCode(), e.getMessage(), e.getMessageEx())));
    	    	}
    	    	catch (Exception e) {
    		    	Log.e("EVPHV_LIB", CLASS_NAME, e);
    				// Unexpected failures such as a parse error or a missing remote service become
    				// NG.
    				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
    	    	}
                Log.d("EVPHV_LIB", CLASS_NAME + ":onCallbackFromSmartGBookLibManager <<<----------");
        	}
        }
	}
	
	/**
	 * Implementation of Callback interface from HTTPS.<br>
	 * Handles the TSC response of initialization data download, subscribe and unsubscribe,<br>
	 * and updates the vehicle info in the Core Service accordingly.<br>
	 * @param requestName Request name
	 * @param xmlData XML form data
	 */
	public void onCallbackFromHttpsClientManager(String requestName, String xmlData)
    {
        Log.d("EVPHV_LIB", CLASS_NAME + ":onCallbackFromHttpsClientManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--RequestName:" + requestName);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Response   :" + xmlData);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Is Requesting:" + _isRequestingToTsc);
        
        if (_isRequestingToTsc) {
        	// Only these three request names are handled. Any other name changes nothing and
        	// leaves the request pending.
        	if (requestName.equals("_INITIALIZATION_DATA_DOWNLOAD_") || requestName.equals("_SUBSCRIBE_") || requestName.equals("_UNSUBSCRIBE_"))
	    	{
        		try
    			{
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Error Element XML Parse (XML Parser) ----->>>");
		    		XmlParser parser = new XmlParser();
		    		// Every handled response is first checked for a TSC error element. A non-empty
		    		// error code ends the request with TSC_RESULT_ERROR, carrying that code and
		    		// statement, before any state changes.
		    		ErrorElement errorElement = parser.getErrorElement(xmlData);
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Error Element XML Parse (XML Parser) ----->>>:" + errorElement);
		    		
    				String errorCode = errorElement.getErrorCode();
    				String errorStatement = errorElement.getErrorStatement();
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Error Code     :" + errorCode);
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Error Statement:" + errorStatement);
    				
    				if (!errorCode.equals("")) {
    					throw new EvphvException(ResultCode.TSC_RESULT_ERROR, errorCode, errorStatement);
    				}
    				
	    			if (requestName.equals("_INITIALIZATION_DATA_DOWNLOAD_"))
	    			{
	                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Initialization Data XML Parse (XML Parser) ----->>>");
		    			List records = parser.parseInitializationData(xmlData);
	                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Initialization Data XML Parse (XML Parser) <<<-----:" + records);
	                    
	                    // For a single record, use it as is.
	                    VehicleInfoRecord record = null;
	                    
	                    if (records.size() == 0) {
	                    	// no record
		    			}
	                    else if (records.size() == 1) {
	                		record = (VehicleInfoRecord)records.get(0);
	                	}
	                    else if (records.size() > 1) {
	                    	// method for Multi
	    					for (int i = 0; i < records.size(); i++) {
	    	        			// With several records, the first one flagged TRUE is used; for
	    	        			// example, flags FALSE, TRUE, TRUE select the second record. If
	    	        			// none is TRUE, the download fails with
	    	        			// TSC_INVALID_INITIALIZATION_DATA.
	    	        			if (((VehicleInfoRecord)records.get(i)).getActivatedFlag().equals("TRUE")) {
	    	        				record = (VehicleInfoRecord)records.get(i);
	    	        				break;
	    	        			}
	    					}
	        				
	        				if (record == null) {
	        			    	throw new EvphvException(ResultCode.TSC_INVALID_INITIALIZATION_DATA);
	        				}
	                	}
	    				
	        			// Only an activated record is written to the remote service. No record, or
	        			// a single record not flagged TRUE, skips this block.
	        			if (record != null && record.getActivatedFlag().equals("TRUE")) {
	    	    			String userId = _coreServiceAccessor.getUserId();
	    		    		List data = new ArrayList();
	    		    		data.add(record);
	    		    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Remote Service) ----->>>");
	    		    		int result = _coreServiceAccessor.getRemoteService().setVehicleInfo(userId, data);
	    		    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Remote Service) <<<-----:" + ResultCode.getValueOf(result));
	    			    	ResultCode code = ResultCode.getValueOf(result);
	    			    	
	    			    	if (code != ResultCode.OK) {
	    			    		throw new EvphvException(code);
	    			    	}
	    			    	
	    			    	// For CAN-BT hardware, the record's serial number also becomes the
	    			    	// selected [CAN-BT] ID in the remote service.
	    			    	if (record.getHardwareType().equals("CAN-BT")) {
			    				Log.d("EVPHV_LIB", CLASS_NAME + ":--Selected [CAN-BT] ID Set (Remote Service) ----->>>");
	    			    		_coreServiceAccessor.getRemoteService().setSelectedCanBtId(record.getCanBtSerialNumber());
	    			    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Selected [CAN-BT] ID Set (Remote Service) <<<-----");
	    			    	}
	    		    	}
	    				
	                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Core Service Accessor) ----->>>");
	    		    	// The accessor is updated in every case that gets this far. Zero records
	    		    	// store null, and a single non-activated record is stored as is; both
	    		    	// still report success.
	    		    	_coreServiceAccessor.setVehicleInfo(record);
	                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Core Service Accessor) <<<-----");
	    				// The listener receives the accessor's subset view rather than the raw
	    				// record.
	    				_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_INITIALIZATION_DATA, _coreServiceAccessor.getVehicleInfoSubset()));
	    			}
	    			else if (requestName.equals("_SUBSCRIBE_"))
	    			{
	                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Initialization Data XML Parse (XML Parser) ----->>>");
		    			// Subscribe responses are parsed with the same initialization-data parser.
		    			List records = parser.parseInitializationData(xmlData);
	                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Initialization Data XML Parse (XML Parser) <<<-----:" + records);
		    			
		    			VehicleInfoRecord record = null;
		    			// Requires vehicle info in the accessor. If it is null, the
		    			// NullPointerException ends the request as NG.
		    			String vin = _coreServiceAccessor.getVehicleInfo().getVin();
		    			String canBtSerialNumber = _coreServiceAccessor.getVehicleInfo().getCanBtSerialNumber();
		    			
		    			// Walks the records in order and takes the first one whose VIN equals the
		    			// stored non-empty VIN or whose serial equals the stored non-empty serial;
		    			// an empty stored value never matches. For example, with an empty stored
		    			// VIN and serial S1, the first record with serial S1 is chosen.
		    			for (int i = 0; i < records.size(); i++)
		    			{
		    				if (vin.length() != 0 && vin.equals(((VehicleInfoRecord)records.get(i)).getVin())) {
		    					record = (VehicleInfoRecord)records.get(i);
		    					break;
		    				}
		    				else if (canBtSerialNumber.length() != 0 && canBtSerialNumber.equals(((VehicleInfoRecord)records.get(i)).getCanBtSerialNumber())) {
		    					record = (VehicleInfoRecord)records.get(i);
		    					break;
		    				}
		    			}
		    				
		    			// No matching record, or a match not flagged TRUE, ends the subscribe
		    			// request as NG.
		    			if (record == null) {
		    		    	throw new EvphvException(ResultCode.NG);
		    			}
		    			
	        			if (!record.getActivatedFlag().equals("TRUE")) {
	        				throw new EvphvException(ResultCode.NG);
	        			}
	        			
	    	    		String userId = _coreServiceAccessor.getUserId();
	    		    	List data = new ArrayList();
	    		    	data.add(record);
	    		    	Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Remote Service) ----->>>");
	    		    	// The matched record becomes the vehicle info in the remote service. The
	    		    	// [CAN-BT] selection and the accessor are updated only after this returns
	    		    	// OK.
	    		    	int result = _coreServiceAccessor.getRemoteService().setVehicleInfo(userId, data);
	    		    	Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Remote Service) <<<-----:" + ResultCode.getValueOf(result));
	    			    ResultCode code = ResultCode.getValueOf(result);
	    			    
	    			    if (code != ResultCode.OK) {
	    			    	throw new EvphvException(code);
	    			    }
	    			    
	    			    if (record.getHardwareType().equals("CAN-BT")) {
			    			Log.d("EVPHV_LIB", CLASS_NAME + ":--Selected [CAN-BT] ID Set (Remote Service) ----->>>");
	    			    	_coreServiceAccessor.getRemoteService().setSelectedCanBtId(record.getCanBtSerialNumber());
	    			    	Log.d("EVPHV_LIB", CLASS_NAME + ":--Selected [CAN-BT] ID Set (Remote Service) <<<-----");
	    			    }
	    				
	                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Core Service Accessor) ----->>>");
	    		    	_coreServiceAccessor.setVehicleInfo(record);
	                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Core Service Accessor) <<<-----");
	    				_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_SUBSCRIBE, _coreServiceAccessor.getVehicleInfoSubset()));
	    			}
	    			else if (requestName.equals("_UNSUBSCRIBE_"))
	    			{
		    			// Removal uses the stored user ID and VIN; nothing beyond the error
		    			// element is parsed from an unsubscribe response.
		    			String userId = _coreServiceAccessor.getUserId();
		    			String vin = _coreServiceAccessor.getVehicleInfo().getVin();
			    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Login Info and Vehicle Info Data Remove (Remote Service) ----->>>");
			    		int result = _coreServiceAccessor.getRemoteService().removeLoginInfoAndVehicleInfo(userId, vin);
			    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Login Info and Vehicle Info Data Remove (Remote Service) <<<-----:" + ResultCode.getValueOf(result));
				    	ResultCode code = ResultCode.getValueOf(result);
				    	
				    	// If the remote removal fails, no local state is cleared.
				    	if (code != ResultCode.OK) {
				    		throw new EvphvException(code);
				    	}
				    	
				    	// Hardware type and serial are read here, before the vehicle info is
				    	// cleared below.
				    	String hardwareType = _coreServiceAccessor.getVehicleInfo().getHardwareType();
				    	String canBtSerialNumber = _coreServiceAccessor.getVehicleInfo().getCanBtSerialNumber();

				    	if (hardwareType.equals("CAN-BT")) {
    			    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Disconnect [CAN-BT] (Remote Service) ----->>>");
    			    		_coreServiceAccessor.getRemoteService().disconnectCanBt(canBtSerialNumber);
    			    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Disconnect [CAN-BT] (Remote Service) <<<-----");
    			    	}
				    	
                    	Log.d("EVPHV_LIB", CLASS_NAME + ":--Login Info Data (Core Service Accessor) ----->>>");
			    		// The local credentials are reset to empty strings and the vehicle info to
			    		// null, matching the remote removal.
			    		_coreServiceAccessor.setUserId("");
			    		_coreServiceAccessor.setUserPassword("");
			    		_coreServiceAccessor.setSamlAssertion("");
	                    Log.d("EVPHV_LIB", CLASS_NAME + ":--Login Info Data (Core Service Accessor) <<<-----");
	                    
			    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Core Service Accessor) ----->>>");
			    		_coreServiceAccessor.setVehicleInfo(null);
			    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Vehicle Info Data Set (Core Service Accessor) <<<-----");
				    	_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_UNSUBSCRIBE));
	    			}
    			}
    			catch (EvphvException e) {
    				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(e.getResultCode(), e.getMessage(), e.getMessageEx())));
    			}
    			catch (RemoteException e) {
			    	Log.e("EVPHV_LIB", CLASS_NAME, e);
    				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.REMOTE_INVOCATION)));
	    		}
    			catch (Exception e) {
			    	Log.e("EVPHV_LIB", CLASS_NAME, e);
    				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
    			}
    			
                Log.d("EVPHV_LIB", CLASS_NAME + ":onCallbackFromHttpsClientManager <<<----------");
	    	}
        }
    }
	
	/**
	 * Implementation of Callback interface from HTTPS.<br>
	 * Stores the updated SAML assertion to the Core Service.
	 * @param samlAssertion New SAML Assertion
	 */
	public void onSamlAssertionUpdatedFromHttpsClientManager(String samlAssertion)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":onSamlAssertionUpdatedFromHttpsClientManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--New SAML Assertion:****");
        
    	// Handled only during a TSC request. The new assertion goes to the remote service, then to
    	// the accessor if that returned OK. Success posts no message, so the pending request
    	// continues; a failure ends it through onUpdateError.
    	if (_isRequestingToTsc) {
	    	try
	    	{
    			String userId = _coreServiceAccessor.getUserId();
	    		Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion Set (Remote Service) ----->>>");
	    		int result = _coreServiceAccessor.getRemoteService().setSamlAssertion(userId, samlAssertion);
	    		Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion Set (Remote Service) <<<-----:" + ResultCode.getValueOf(result));
		    	ResultCode code = ResultCode.getValueOf(result);
		    	
		    	if (code != ResultCode.OK) {
		    		throw new EvphvException(code);
		    	}
		    	
		    	_coreServiceAccessor.setSamlAssertion(samlAssertion);
	    	}
	    	catch (EvphvException e) {
				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(e.getResultCode(), e.getMessage(), e.getMessageEx())));
	    	}
	    	catch (Exception e) {
		    	Log.e("EVPHV_LIB", CLASS_NAME, e);
				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
	    	}
	    	
            Log.d("EVPHV_LIB", CLASS_NAME + ":onSamlAssertionUpdatedFromHttpsClientManager <<<----------");
    	}
	}
	
	/**
	 * Execute to update the subscribe information.<br>
	 * @param listener Listener to receive callback
	 * @return Result code
	 */
	public ResultCode subscribeUpdate(ICertificationListener listener)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":subscribeUpdate ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Callback Listener:" + listener);
        ResultCode resultCode = ResultCode.OK;
        
        try
        {
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) ----->>>");
        	// Same busy check as the other request methods.
        	boolean result = _coreServiceAccessor.hasActiveManager();
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) <<<-----:" + result);
        	
        	if (result) {
            	throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
        	}
        	
        	_callbackListener = listener;
        	
    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) ----->>>");
    		_coreServiceAccessor.registerActiveManager(this);
    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) <<<-----");
    		
            try
            {
                Log.d("EVPHV_LIB", CLASS_NAME + ":--User Id (Core Service Accessor) ----->>>");
                String userId = _coreServiceAccessor.getUserId();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--User Id (Core Service Accessor) <<<-----:" + userId);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion (Core Service Accessor) ----->>>");
                String samlAssertion = _coreServiceAccessor.getSamlAssertion();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion (Core Service Accessor) <<<-----:****");
                Log.d("EVPHV_LIB", CLASS_NAME + ":--VIN (Core Service Accessor) ----->>>");
                // Needs vehicle info in the accessor. Without it, the NullPointerException is
                // caught below as NG and the registration is undone.
                String vin = _coreServiceAccessor.getVehicleInfo().getVin();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--VIN (Core Service Accessor) <<<-----:" + vin);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--CAN-BT Serial Number (Core Service Accessor) ----->>>");
                String canBtSerialNumber = _coreServiceAccessor.getVehicleInfo().getCanBtSerialNumber();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--CAN-BT Serial Number (Core Service Accessor) <<<-----:" + canBtSerialNumber);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--Subscribe XML Generate (XML Generator) ----->>>");
        		// Both the VIN and the CAN-BT serial go into the request, the same two keys used
        		// to pick the matching record from the response.
        		String data = new XmlGenerator().generateSubscribe(userId, samlAssertion, vin, canBtSerialNumber);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Subscribe XML Generate (XML Generator) <<<-----:" + data);
        		
        		// Raised before sending so that the subscribe response and any SAML update are
        		// accepted.
        		_isRequestingToTsc = true;
        		
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Subscribe (Https Client Manager) ----->>>");
        		resultCode = _httpsClientManager.subscribe(data, true);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Subscribe (Https Client Manager) <<<-----:" + resultCode);
		
        		if (resultCode != ResultCode.OK) {
        			_isRequestingToTsc = false;
        		}
            }
            catch (Exception e) {
    	    	Log.e("EVPHV_LIB", CLASS_NAME, e);
    	    	resultCode = ResultCode.NG;
            }
			
        	if (resultCode != ResultCode.OK) {
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) ----->>>");
        		_coreServiceAccessor.unregisterActiveManager(this);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) <<<-----");
        	}
        }
        catch (EvphvException e) {
        	resultCode = e.getResultCode();
        }
        catch (Exception e) {
	    	Log.e("EVPHV_LIB", CLASS_NAME, e);
	    	resultCode = ResultCode.NG;
        }
        
        Log.d("EVPHV_LIB", CLASS_NAME + ":subscribeUpdate <<<----------");
    	Log.d("EVPHV_LIB", CLASS_NAME + ":<<<Return:" + resultCode);
		return resultCode;
	}
	
	/**
	 * Execute to update the unsubscribe information.<br>
	 * @param listener Listener to receive callback
	 * @return Result code
	 */
	public ResultCode unsubscribeUpdate(ICertificationListener listener)
	{
        Log.d("EVPHV_LIB", CLASS_NAME + ":unsubscribeUpdate ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--Callback Listener:" + listener);
        ResultCode resultCode = ResultCode.OK;
        
        try
        {
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) ----->>>");
        	// Same busy check as the other request methods.
        	boolean result = _coreServiceAccessor.hasActiveManager();
        	Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) <<<-----:" + result);
        	
        	if (result) {
            	throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
        	}
        	
        	_callbackListener = listener;
        	
    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) ----->>>");
    		_coreServiceAccessor.registerActiveManager(this);
    		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) <<<-----");
            
            try
            {
                Log.d("EVPHV_LIB", CLASS_NAME + ":--User Id (Core Service Accessor) ----->>>");
                String userId = _coreServiceAccessor.getUserId();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--User Id (Core Service Accessor) <<<-----:" + userId);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion (Core Service Accessor) ----->>>");
                String samlAssertion = _coreServiceAccessor.getSamlAssertion();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion (Core Service Accessor) <<<-----:****");
                Log.d("EVPHV_LIB", CLASS_NAME + ":--VIN (Core Service Accessor) ----->>>");
                // Without stored vehicle info this fails as NG, and the registration is undone
                // below.
                String vin = _coreServiceAccessor.getVehicleInfo().getVin();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--VIN (Core Service Accessor) <<<-----:" + vin);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--Unsubscribe XML Generate (XML Generator) ----->>>");
        		// Only the VIN identifies the vehicle in the unsubscribe request; the CAN-BT
        		// serial is used later, when the response arrives.
        		String data = new XmlGenerator().generateUnsubscribe(userId, samlAssertion, vin);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Unsubscribe XML Generate (XML Generator) <<<-----:" + data);
        		
        		_isRequestingToTsc = true;
        		
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Unsubscribe (Https Client Manager) ----->>>");
        		resultCode = _httpsClientManager.unsubscribe(data, true);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Unsubscribe (Https Client Manager) <<<-----:" + resultCode);
		
        		if (resultCode != ResultCode.OK) {
        			_isRequestingToTsc = false;
        		}
            }
            catch (Exception e) {
    	    	Log.e("EVPHV_LIB", CLASS_NAME, e);
    	    	resultCode = ResultCode.NG;
            }
			
        	if (resultCode != ResultCode.OK) {
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) ----->>>");
        		_coreServiceAccessor.unregisterActiveManager(this);
        		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) <<<-----");
        	}
        }
        catch (EvphvException e) {
        	resultCode = e.getResultCode();
        }
        catch (Exception e) {
	    	Log.e("EVPHV_LIB", CLASS_NAME, e);
	    	resultCode = ResultCode.NG;
        }
        
        Log.d("EVPHV_LIB", CLASS_NAME + ":unsubscribeUpdate <<<----------");
    	Log.d("EVPHV_LIB", CLASS_NAME + ":<<<Return:" + resultCode);
		return resultCode;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this manager, and every listener call runs on that thread. A thread without
	 * a Looper makes that constructor throw.
	 */
	Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
            Log.d("EVPHV_LIB", CLASS_NAME + ":handleMessage ---------->>>");
            Log.d("EVPHV_LIB", CLASS_NAME + ":--Message:" + message);
			
			try
			{
				switch (message.what)
				{
					case MESSAGE_UPDATE_AUTHENTICATION_DATA:
						// Each success case runs cancelUpdate before the listener, so the flags,
						// timer, pending requests and active managers are already cleared when the
						// listener runs, even if it starts the next request from the callback.
						cancelUpdate();
						
						if (_callbackListener != null) {
							_callbackListener.onUpdateAuthenticationData(CertificationManager.this);
	                	    Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateAuthenticationData");
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + CertificationManager.this);
						}
						
						break;
					case MESSAGE_UPDATE_INITIALIZATION_DATA:
						cancelUpdate();
						CoreServiceManager.VehicleInfo vehicleInfo = null;
						
						// A null subset is passed to the listener as null.
						if (message.obj != null){
							vehicleInfo = (CoreServiceManager.VehicleInfo)message.obj;
						}
						
						if (_callbackListener != null) {
							_callbackListener.onUpdateInitializationData(vehicleInfo, CertificationManager.this);
	                	    Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateInitializationData");
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + vehicleInfo);
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + CertificationManager.this);
						}
						
						break;
					case MESSAGE_UPDATE_SUBSCRIBE:
						cancelUpdate();
						vehicleInfo = null;
						
						if (message.obj != null){
							vehicleInfo = (CoreServiceManager.VehicleInfo)message.obj;
						}
						
						if (_callbackListener != null) {
							_callbackListener.onUpdateSubscribe(vehicleInfo, CertificationManager.this);
	                	    Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateSubscribe");
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + vehicleInfo);
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + CertificationManager.this);
						}
						
	        			break;
					case MESSAGE_UPDATE_UNSUBSCRIBE:
						cancelUpdate();
						
						if (_callbackListener != null) {
							_callbackListener.onUpdateUnsubscribe(CertificationManager.this);
	                	    Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateUnsubscribe");
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + CertificationManager.this);
						}
						
						break;
					case MESSAGE_UPDATE_CAN_BT_ACTIVATION:
						// An activation message posted just before cancelUpdate or the timeout
						// arrives after the request has ended, so it is dropped here without a
						// second cleanup.
						if (!_isRequestingToCanBt) {
							break;
						}
						
						cancelUpdate();
						// The serial number placed in obj by
						// onCanBtActivatedFromCoreServiceManager.
						String canBtSerialNumber = (String)message.obj;
						
						if (_callbackListener != null) {
							_callbackListener.onUpdateCanBtActivation(canBtSerialNumber, CertificationManager.this);
	                	    Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateCanBtActivation");
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + canBtSerialNumber);
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + CertificationManager.this);
						}
						
						break;
					case MESSAGE_ERROR:
						// A timeout that arrives after the request has ended is discarded. Every
						// other error is delivered even after cancelUpdate, because only the
						// timeout is checked against a flag.
						if (((EvphvException)message.obj).getResultCode() == ResultCode.CAN_BT_ACTIVATION_TIMEOUT && !_isRequestingToCanBt) {
							break;
						}
						
						cancelUpdate();
						EvphvException e = (EvphvException)message.obj;
						
						if (_callbackListener != null) {
							_callbackListener.onUpdateError(e.getResultCode(), e.getMessage(), e.getMessageEx(), CertificationManager.this);
	                	    Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateError");
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + e.getResultCode());
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + e.getMessage());
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + e.getMessageEx());
	             		    Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + CertificationManager.this);
						}
						
						break;
				}
			}
			catch (Exception e) {
		    	Log.e("EVPHV_LIB", CLASS_NAME, e);
			}
			
            Log.d("EVPHV_LIB", CLASS_NAME + ":handleMessage <<<----------");
		}
		
	};
	
	// Reports a timeout when no [CAN-BT] activation arrives in time.
	private Runnable _scheduledTask = new Runnable()
	{
		// Runs on the executor thread, so it only posts the timeout; cleanup and the listener call
		// happen on the handler thread.
		@Override
		public void run() {
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.CAN_BT_ACTIVATION_TIMEOUT)));
		}
		
	};
	
}
