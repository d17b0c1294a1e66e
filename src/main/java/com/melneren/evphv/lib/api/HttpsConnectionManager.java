/*
 * Runs one HTTPS request at a time through HttpsClientManagerEx and hands the outcome to an
 * IHttpsConnectionListener on the thread that owns the Handler. requestUpdate stores the listener,
 * refuses to start while any manager is active, and otherwise sets the requesting flag, registers
 * this manager with the core service accessor and starts the request. Client callbacks are dropped
 * while the flag is clear; otherwise they are posted as messages to the handler. The handler calls
 * cancelUpdate before notifying the listener. That call clears the flag, cancels the client
 * request and clears the active managers. SAML assertion updates that arrive during a request are
 * pushed to the remote service and then stored in the accessor.
 */
package com.melneren.evphv.lib.api;

import android.os.Handler;
import android.os.Message;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.https.HttpsClientManagerEx;
import com.melneren.evphv.common.https.IHttpsClientListenerEx;
import com.melneren.evphv.lib.core.ICoreServiceAccessor;
import com.melneren.evphv.lib.generic.BaseManager;

import java.util.ArrayList;
import java.util.List;

public class HttpsConnectionManager
		extends BaseManager
		implements IHttpsClientListenerEx
{
	/**
	 * Handler message codes: a successful response carries the response String in obj, and an
	 * error carries an EvphvException.
	 */
	private static final int MESSAGE_UPDATE = 0;

	private static final int MESSAGE_ERROR = 9;

	private static final String CLASS_NAME = "HttpsConnectionManager";

	/**
	 * Class names allowed to call the constructor, compared with the caller's stack frame.
	 */
	private static List PERMISSION_CLASS_NAME = new ArrayList();

	static {
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.core.CoreServiceManager");
	};

	private ICoreServiceAccessor _coreServiceAccessor = null;

	IHttpsConnectionListener _callbackListener = null;

	private HttpsClientManagerEx _httpsClientManagerEx = null;

	/**
	 * Gate for every client callback: set in requestUpdate, cleared in cancelUpdate or when the
	 * request fails to start.
	 */
	private boolean _isRequestingToTsc = false;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this manager, and listener calls run there.
	 */
	private Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.d("EVPHV_LIB", CLASS_NAME + ":handleMessage ---------->>>");
			Log.d("EVPHV_LIB", CLASS_NAME + ":--Message:" + msg);

			try {
				switch (msg.what) {
					case MESSAGE_UPDATE:
						// Cancelling first means the flag is already cleared and the active
						// managers released by the time the listener runs.
						cancelUpdate();
						String response = (String)msg.obj;
						if (_callbackListener != null) {
							_callbackListener.onUpdate(response, HttpsConnectionManager.this);
							Log.d("EVPHV_LIB", CLASS_NAME + ":Listener.onUpdate");
							Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + response);
							Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + HttpsConnectionManager.this);
						}
						break;
					case MESSAGE_ERROR:
						cancelUpdate();
						EvphvException e = (EvphvException)msg.obj;
						if (_callbackListener != null) {
							_callbackListener.onUpdateError(e.getResultCode(), e.getMessage(), HttpsConnectionManager.this);
							Log.d("EVPHV_LIB", CLASS_NAME + ":Listener.onUpdateError");
							Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + e.getResultCode());
							Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + e.getMessage());
							Log.d("EVPHV_LIB", CLASS_NAME + ":>>>Param:" + HttpsConnectionManager.this);
						}
						break;
				}
			} catch (Exception e) {
				// Any exception, including one thrown by the listener, is logged here and not
				// rethrown.
				Log.e("EVPHV_LIB", CLASS_NAME, e);
			}

			Log.d("EVPHV_LIB", CLASS_NAME + ":handleMessage <<<----------");
		}
	};

	public HttpsConnectionManager(ICoreServiceAccessor coreServiceAccessor)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":HttpsConnectionManager ---------->>>");
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Core Service Accessor:" + coreServiceAccessor);

		_coreServiceAccessor = coreServiceAccessor;
		// The client manager gets the user ID, password and context from the accessor, and this
		// object as its listener, before the caller check runs.
		_httpsClientManagerEx = new HttpsClientManagerEx(coreServiceAccessor.getUserId(),
																										 coreServiceAccessor.getUserPassword(),
																										 coreServiceAccessor.getContext(),
																										 this);

		// Only permitted classes may create this manager
		StackTraceElement[] elements = new Throwable().getStackTrace();
		// Frame 0 is this constructor, so frame 1 is the method that invoked it.
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Invoker Class Name:" + elements[1].getClassName());
		// A match breaks out of the loop, and reaching the last entry without a match throws. With
		// the single entry, i is 0: a matching caller breaks, and any other caller hits i == size
		// - 1 and gets a RuntimeException.
		for (int i = 0; i < PERMISSION_CLASS_NAME.size(); i ++) {
			if (elements[1].getClassName().equals((String)PERMISSION_CLASS_NAME.get(i)))
				break;
			if (i == PERMISSION_CLASS_NAME.size() - 1) {
				throw new RuntimeException();
			}
		}

		Log.d("EVPHV_LIB", CLASS_NAME + ":HttpsConnectionManager <<<----------");
	}

	public void cancelUpdate()
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":cancelUpdate ---------->>>");

		// Clearing the flag first makes any callback that arrives from the client afterwards
		// return without posting.
		_isRequestingToTsc = false;

		Log.d("EVPHV_LIB", CLASS_NAME + ":--Http Request Cancel (Https Client Manager Ex) ----->>>");
		_httpsClientManagerEx.cancelRequest();
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Http Request Cancel (Https Client Manager Ex) <<<-----");

		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Clear (Core Service Accessor) ----->>>");
		// Clears the accessor's active managers, not just this one, so a new requestUpdate can
		// pass its check.
		_coreServiceAccessor.clearActiveManagers();
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Clear (Core Service Accessor) <<<-----");

		Log.d("EVPHV_LIB", CLASS_NAME + ":cancelUpdate <<<----------");
	}

	/**
	 * Core service events are only logged here; results reach this manager through the HTTPS
	 * client callbacks below.
	 */
	public void onCallbackFromCoreServiceManager(byte apiType, byte[] param)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":onCallbackFromCoreServiceManager ----------");
	}

	public void onCanBtActivatedFromCoreServiceManager(String vin)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":onCanBtActivatedFromCoreServiceManager ----------");
	}

	public void onCanBtDisconnectedFromCoreServiceManager()
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":onCanBtDisconnectedFromCoreServiceManager ----------");
	}

	public void onErrorFromCoreServiceManager(ResultCode resultCode, String message)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":onErrorFromCoreServiceManager ----------");
	}

	public void onErrorFromHttpsClientManagerEx(ResultCode resultCode, String message)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":onErrorFromHttpsClientManagerEx ---------->>>");
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Result :" + resultCode);
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Message:" + message);
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Is Requesting:" + _isRequestingToTsc);

		// Errors that arrive when no request is in progress are ignored.
		if (_isRequestingToTsc == false) return;

		// The error is wrapped and posted so the listener is called on the handler's thread, not
		// the client's.
		_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(resultCode, message)));

		Log.d("EVPHV_LIB", CLASS_NAME + ":onErrorFromHttpsClientManagerEx <<<----------");
	}

	public void onCallbackFromHttpsClientManagerEx(String response)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":onCallbackFromHttpsClientManagerEx ---------->>>");
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Response:" + response);
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Is Requesting:" + _isRequestingToTsc);

		if (_isRequestingToTsc == false) return;

		// The raw response string is passed through unchanged to the handler.
		_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE, response));

		Log.d("EVPHV_LIB", CLASS_NAME + ":onCallbackFromHttpsClientManagerEx <<<----------");
	}

	public void onSamlAssertionUpdatedFromHttpsClientManagerEx(String samlAssertion)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":onSamlAssertionUpdatedFromHttpsClientManagerEx ---------->>>");
		// Only whether an assertion arrived is logged, never its value.
		Log.d("EVPHV_LIB", CLASS_NAME + ":--New SAML Assertion:" + (samlAssertion != null ? "(received)" : null));

		if (_isRequestingToTsc == false) return;

		try {
			String userId = _coreServiceAccessor.getUserId();

			Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion Set (Remote Service) ----->>>");
			// The remote service returns an int code that is mapped to a ResultCode; anything but
			// OK is thrown and turned into an error message below.
			int result = _coreServiceAccessor.getRemoteService().setSamlAssertion(userId, samlAssertion);
			Log.d("EVPHV_LIB", CLASS_NAME + ":--SAML Assertion Set (Remote Service) <<<-----:" + ResultCode.getValueOf(result));

			ResultCode resultCode = ResultCode.getValueOf(result);
			if (resultCode != ResultCode.OK)
				throw new EvphvException(resultCode);

			// The accessor's copy is updated only after the remote service has accepted the
			// assertion.
			_coreServiceAccessor.setSamlAssertion(samlAssertion);
		} catch (EvphvException e) {
			// Rewrapped with its result code, message and extra message, then posted. Handling it
			// also runs cancelUpdate, which ends the request.
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(e.getResultCode(), e.getMessage(), e.getMessageEx())));
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			// Unexpected failures are reported to the listener as NG.
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
		}

		Log.d("EVPHV_LIB", CLASS_NAME + ":onSamlAssertionUpdatedFromHttpsClientManagerEx <<<----------");
	}

	/**
	 * The return value only says whether the request started. The response or error arrives later
	 * through the listener.
	 */
	public ResultCode requestUpdate(String requestUrl, String requestData, int retryLimitTimeSTM, boolean gzipFlg, IHttpsConnectionListener listener)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":requestUpdate ---------->>>");
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Request URL      :" + requestUrl);
		// Request data is masked in the log.
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Request Data     :****");
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Retry Limit      :" + retryLimitTimeSTM);
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Require GZIP     :" + gzipFlg);
		Log.d("EVPHV_LIB", CLASS_NAME + ":--Callback Listener:" + listener);

		// The listener is stored before the active-manager check, so it is replaced even when the
		// call is then rejected.
		_callbackListener = listener;

		ResultCode resultCode = ResultCode.OK;

		try {
			Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) ----->>>");
			boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
			Log.d("EVPHV_LIB", CLASS_NAME + ":--Has Active Manager (Core Service Accessor) <<<-----:" + hasActiveManager);
			// If another manager is active, MULTIPLE_LAUNCH is returned without setting the flag
			// or registering.
			if (hasActiveManager) 
				throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);

			// The flag is set before the request starts, so callbacks that come during or after
			// executeRequest are not dropped.
			_isRequestingToTsc = true;

			Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) ----->>>");
			_coreServiceAccessor.registerActiveManager(this);
			Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager Register (Core Service Accessor) <<<-----");

			Log.d("EVPHV_LIB", CLASS_NAME + ":--Execute Request (Https Client Manager Ex) ----->>>");
			resultCode = _httpsClientManagerEx.executeRequest(requestUrl, requestData, retryLimitTimeSTM, gzipFlg);
			Log.d("EVPHV_LIB", CLASS_NAME + ":--Execute Request (Https Client Manager Ex) <<<-----:" + resultCode);

			// When the request fails to start, the flag is cleared and this manager unregistered.
			// The listener is not called; the code is returned directly.
			if (resultCode != ResultCode.OK) {
				_isRequestingToTsc = false;

				Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) ----->>>");
				_coreServiceAccessor.unregisterActiveManager(this);
				Log.d("EVPHV_LIB", CLASS_NAME + ":--Active Manager UnRegister (Core Service Accessor) <<<-----");
			}
		} catch (EvphvException e) {
			// A rejection such as MULTIPLE_LAUNCH is returned as its own result code; any other
			// exception becomes NG.
			resultCode = e.getResultCode();
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			resultCode = ResultCode.NG;
		}

		Log.d("EVPHV_LIB", CLASS_NAME + ":requestUpdate <<<----------");
		Log.d("EVPHV_LIB", CLASS_NAME + ":<<<Return:" + resultCode);

		return resultCode;
	}
}
