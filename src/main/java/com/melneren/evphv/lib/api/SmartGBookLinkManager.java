/*
 * Sends one request at a time to a lower-level request manager and reports its outcome later
 * through a listener. gMemoryUpdate builds an XML body from location fields plus the user id and
 * password read from the core service accessor. requestUpdate forwards a caller-supplied key and
 * body unchanged. Both first ask the accessor whether a manager is already active and register
 * this one before sending. Replies arrive through the callback methods, which drop anything
 * received while the requesting flag is clear and otherwise post a message to a handler; each
 * notifying case of the handler calls cancelUpdate before the listener runs, so the flag, the
 * pending request and the active-manager registration are released first.
 */
package com.melneren.evphv.lib.api;

import android.os.Handler;
import android.os.Message;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.ISmartGBookLibListener;
import com.melneren.evphv.common.smartgbook.SmartGBookLibManager;
import com.melneren.evphv.common.smartgbook.SmartGBookXmlGenerator;
import com.melneren.evphv.common.smartgbook.SmartGBookXmlParser;
import com.melneren.evphv.common.smartgbook.SmartGBookXmlParser.ResultElement;
import com.melneren.evphv.lib.core.ICoreServiceAccessor;
import com.melneren.evphv.lib.generic.BaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Both entry points store their listener in the same field and set the same requesting flag, so
 * only one request can be tracked at a time; the accessor's active-manager check is what stops a
 * second one from starting.
 */
public class SmartGBookLinkManager extends BaseManager implements ISmartGBookLibListener
{
	/** Class Name */
	private static final String CLASS_NAME = "SmartGBookLinkManager";

	/** Message: Update */
	private static final int MESSAGE_UPDATE = 0;
	
	/** Message: Update gMemory */
	private static final int MESSAGE_UPDATE_GMEMORY = 1;
	
	/** Message: Error */
	private static final int MESSAGE_ERROR = 9;

	/** Core Service Accessor */
	private ICoreServiceAccessor _coreServiceAccessor = null;
	
	
	/** Classes allowed to create this manager */
	private static List PERMISSION_CLASS_NAME = new ArrayList();
	/**
	 * Holds the fully qualified names of the classes whose code may call the constructor; the
	 * constructor compares its immediate caller against each entry.
	 */
	static
	{
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.core.CoreServiceManager");
	}
	

	
	/** SmartGBookLinkManager Listener */
	ISmartGBookLinkListener _callbackListener = null;
	
	/** SmartGBookLib Manager */
	private SmartGBookLibManager _smartGBookLibManager = null;
	
	
	/** Request To GDC */
	private boolean _isRequestingToGdc = false;

	/**
	 * Constructor
	 * 
	 * @param accessor
	 *            Core Service Accessor
	 */
	public SmartGBookLinkManager(ICoreServiceAccessor accessor)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "SmartGBookLinkManager ---------->>>");
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Core Service Accessor:" + accessor);

		// Core Service Accessor Set
		_coreServiceAccessor = accessor;

		// smartG-BOOK Lib Manager Set
		_smartGBookLibManager = new SmartGBookLibManager(accessor.getContext(), this);


		//Invoke Prevention Check
		StackTraceElement [] stack = new Throwable().getStackTrace();
		// Index 0 of a freshly built stack trace is this constructor itself, so index 1 names the
		// class whose code executed new SmartGBookLinkManager.
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Invoker Class Name:" + stack[1].getClassName());
		// Linear scan of the permission list: a match returns normally, and running off the end
		// falls through to the exception below. The comparison is exact string equality, so any
		// other class name fails, even one in the same package.
		for(int index=0; PERMISSION_CLASS_NAME.size()>index; index++ )
		{
			if (stack[1].getClassName().equals(PERMISSION_CLASS_NAME.get(index)))
			{
				Log.d("EVPHV_LIB", CLASS_NAME + ":" + "SmartGBookLinkManager <<<----------");
				// Invoker is permitted
				return;
			}
		}

		// Thrown without a message, so a caller outside the permission list sees only a bare
		// RuntimeException from the constructor.
		throw new RuntimeException();

	}

	/**
	 * smartG-BOOK Lib Update Cancel (Internal API)
	 */
	public void cancelUpdate()
	{
		// Clears the flag first, so any reply the lib manager still delivers is discarded by the
		// callback methods. It then cancels the pending request and clears the accessor's active
		// managers so that a new request passes the busy check. The handler calls this before each
		// listener notification, and callers may also call it directly to abandon a request.
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "cancelUpdate ---------->>>");

		// Reset Flag
		_isRequestingToGdc = false;

		// Request Cancel (smartG-BOOK Lib Manager)
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Request Cancel (smartG-BOOK Lib Manager) ----->>>");
		_smartGBookLibManager.cancelRequest();
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Request Cancel (smartG-BOOK Lib Manager) <<<-----");

		// Active Manager Clear (Core Service Accessor)
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Clear (Core Service Accessor) ----->>>");
		// Uses the accessor's clear call rather than unregisterActiveManager(this), which the
		// failure paths of the two request methods use.
		_coreServiceAccessor.clearActiveManagers();
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Clear (Core Service Accessor) <<<-----");

		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "cancelUpdate <<<----------");
	}

	/**
	 * 地点情報登録 (API) Api-Locate-Register
	 * 
	 * @param name 名称
	 * @param latitude 緯度
	 * @param longitude 経度
	 * @param address 住所
	 * @param telephoneNumber 電話番号
	 * @param listener Listener
	 * @return リザルトコード
	 */
	public ResultCode gMemoryUpdate(String name, String latitude, String longitude, String address, String telephoneNumber, ISmartGBookLinkListener listener)
	{
		// The returned code only says whether the request was handed to the lib manager; the
		// actual outcome reaches the listener later through onUpdateGMemory or onUpdateError.
		// Latitude and longitude stay strings and go straight into the XML generator without any
		// parsing here.
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "gMemoryUpdate ---------->>>");
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Name             :" + name);
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Latitude         :" + latitude);
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Longitude        :" + longitude);
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Address          :" + address);
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Phone            :" + telephoneNumber);
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Callback Listener:" + listener);

		// *****************************************************************************
		// * Callback Listener Set
		// *****************************************************************************
		_callbackListener = listener;

		// Starts as OK and is overwritten by the first failure: MULTIPLE_LAUNCH when another
		// manager is active, the lib manager's own code, or NG for any unexpected exception.
		ResultCode resultCode = ResultCode.OK;
		try
		{
			// *****************************************************************************
			// * Has Active Manager
			// *****************************************************************************
			// Has Active Manager (Core Service Accessor)
			boolean bool = false;
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Has Active Manager (Core Service Accessor) ----->>>");
			bool = _coreServiceAccessor.hasActiveManager();
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Has Active Manager (Core Service Accessor) <<<-----:"
					+ bool);
			// The request is refused before this object registers, so an existing registration is
			// left as it is and the outer catch turns the exception into the return value.
			if (bool)
			{
				// Multiple Launch
				throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
			}
			// Active Manager Register (Core Service Accessor)
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Register (Core Service Accessor) ----->>>");
			// Registering before the inner try means every failure inside that block is followed
			// by the unregister step below.
			_coreServiceAccessor.registerActiveManager(this);
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Register (Core Service Accessor) <<<-----");

			// Catches failures while reading credentials, generating XML or sending, so they fall
			// through to the unregister step instead of leaving this manager registered.
			try
			{
				// *****************************************************************************
				// * Get Value
				// *****************************************************************************
				// User Id (Core Service Accessor)
				String userId = "";
				Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--User Id (Core Service Accessor) ----->>>");
				userId = _coreServiceAccessor.getUserId();
				Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--User Id (Core Service Accessor) <<<-----:"
						+ userId);
				// User Password (Core Service Accessor)
				String userPassword = "";
				Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--User Password (Core Service Accessor) ----->>>");
				// The password is passed to the XML generator but left out of the log line below,
				// unlike the user id.
				userPassword = _coreServiceAccessor.getUserPassword();
				Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--User Password (Core Service Accessor) <<<-----");
				// GMemory Update XML Generate (SmartGBook XML Generator)
				String request = "";
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--GMemory Update XML Generate (SmartGBook XML Generator) ----->>>");
				SmartGBookXmlGenerator smartGBookXmlGenerator = new SmartGBookXmlGenerator();
				request = smartGBookXmlGenerator.generatorGMemoryUpdate(userId, userPassword, name, latitude, longitude, address, telephoneNumber);
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--GMemory Update XML Generate (SmartGBook XML Generator) <<<-----");

				// *****************************************************************************
				// * Execute Request
				// *****************************************************************************
				// Set Flag
				_isRequestingToGdc = true;
				// Execute Request.GMemory Update (smartG-BOOK Lib Manager)
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--Execute Request.GMemory Update (smartG-BOOK Lib Manager) ----->>>");
				// The flag was set just before this call, so a reply that arrives before
				// executeRequest returns is not ignored. This key literal is the one
				// onCallbackFromSmartGBookLibManager matches to send the reply down the
				// parse-and-check path.
				resultCode = _smartGBookLibManager.executeRequest("02003", request,
						true);
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--Execute Request.GMemory Update (smartG-BOOK Lib Manager) <<<-----:" + resultCode);
				// A non-OK code means nothing is pending, so the flag is cleared here and the
				// unregister step below runs.
				if (resultCode != ResultCode.OK)
				{
					// Reset Flag
					_isRequestingToGdc = false;
				}
			}
			catch (Exception e)
			{
				// Any exception from this block is reduced to NG, which also triggers the
				// unregister step.
				Log.e("EVPHV_LIB", CLASS_NAME, e);
				resultCode = ResultCode.NG;
			}

			// *****************************************************************************
			// * Active Manager UnRegister
			// *****************************************************************************
			if (resultCode != ResultCode.OK)
			{
				// Active Manager UnRegister (Core Service Accessor)
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--Active Manager UnRegister (Core Service Accessor) ----->>>");
				// Undoes the registration made above for every non-OK outcome, so a failed request
				// does not make the next call fail with MULTIPLE_LAUNCH.
				_coreServiceAccessor.unregisterActiveManager(this);
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--Active Manager UnRegister (Core Service Accessor) <<<-----");
			}
		}
		catch (EvphvException ee)
		{
			// In this method only the busy check throws this type, and it does so before
			// registering, so there is nothing to undo here.
			resultCode = ee.getResultCode();
		}
		catch (Exception e)
		{
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			resultCode = ResultCode.NG;
		}


		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "gMemoryUpdate <<<----------");
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "<<<Return:" + resultCode);
		return resultCode;
	}

	/**
	 * Callback From Core Service Manager
	 * 
	 * @param kind
	 *            Kind
	 * @param value
	 *            Value
	 */
	@Override
	public void onCallbackFromCoreServiceManager(byte kind, byte[] value)
	{
		// This manager does not react to core service events; this and the three similar callbacks
		// below only log.
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCallbackFromCoreServiceManager ----------");
		// NOP
	}

	/**
	 * Callback From SmartGBookLib Manager
	 */
	@Override
	public void onCallbackFromSmartGBookLibManager(String serviceKey, int status, String response)
	{
		// Called by the lib manager with the service key of the reply; status and response are
		// logged in full.
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCallbackFromSmartGBookLibManager ---------->>>");
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Service Key:" + serviceKey);
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Status     :" + status);
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Response   :" + response);
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Is Requesting:" + _isRequestingToGdc);

		// Is Requesting
		if (!_isRequestingToGdc)
		{
			// With no request pending (never started, already finished or cancelled), the reply is
			// dropped and never reaches the listener.
			return;
		}

		// This is the key gMemoryUpdate sends, so its reply is checked and parsed here; a
		// requestUpdate call using the same key also lands on this path, while every other key
		// goes to the raw branch below.
		if (serviceKey.equals("02003"))
		{
			// Check failures below become an error message for the handler instead of propagating
			// to the lib manager. Example: status 0 fails the status check and produces
			// GDC_STATUS_ERROR with the text "0" attached.
			try
			{
				// *****************************************************************************
				// * Status Check
				// *****************************************************************************
				if (status != 1)
				{
					// GDC Status Error
					throw new EvphvException(ResultCode.GDC_STATUS_ERROR, String.valueOf(status));
				}

				ResultElement resultElement = null;

				// Result Element XML Parse (SmartGBook XML Parser)
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--Result Element XML Parse (SmartGBook XML Parser) ----->>>");
				SmartGBookXmlParser subParser = new SmartGBookXmlParser();
				// If the parser returns null, the getCode call below throws, and the generic catch
				// reports NG.
				resultElement = subParser.getResultElement(response);
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--Result Element XML Parse (SmartGBook XML Parser) ----->>>:" + resultElement);

				String resultCode = resultElement.getCode();
				String resultDescription = resultElement.getDescription();
				Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Result Code       :" + resultCode);
				Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Result Description:" + resultDescription);

				// Only this exact code string counts as success; any other code is reported as
				// GDC_RESULT_ERROR together with its description.
				if (!resultCode.equals("002000"))
				{
					// GDC Result Error
					throw new EvphvException(ResultCode.GDC_RESULT_ERROR, resultCode, resultDescription);
				}

				// No payload is needed, because the handler only calls onUpdateGMemory for this
				// message.
				_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_GMEMORY));
			}
			catch (EvphvException ee)
			{
				// A new exception is built from the caught one's code and two messages, and
				// msg.obj carries it to the handler.
				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ee.getResultCode(), ee
						.getMessage(), ee.getMessageEx())));
			}
			catch (Exception e)
			{
				Log.e("EVPHV_LIB", CLASS_NAME, e);
				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
			}
		}
		else
		{
			// Wraps the raw key, status and response so the handler can pass them unchanged to
			// onUpdate; this path makes no status or result check.
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE, new SmartGBookLibData(serviceKey,
					status, response)));
		}

		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCallbackFromSmartGBookLibManager <<<----------");
	}

	/**
	 * Callback From SmartGBookLib Manager (Error)
	 */
	@Override
	public void onErrorFromSmartGBookLibManager(String serviceKey)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onErrorFromSmartGBookLibManager ---------->>>");
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Service Key:" + serviceKey);
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Is Requesting:" + _isRequestingToGdc);

		// *****************************************************************************
		// * Is Requesting
		// *****************************************************************************
		if (!_isRequestingToGdc)
		{
			// As in the success callback, an error for a request that is no longer pending is
			// ignored.
			return;
		}

		// The service key is only logged; every error reaching this point is reported as GDC_NG,
		// whichever request failed.
		_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.GDC_NG)));

		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onErrorFromSmartGBookLibManager <<<----------");
	}

	/**
	 * Callback From Core Service Manager (CAN-BT Disconnected)
	 */
	@Override
	public void onCanBtDisconnectedFromCoreServiceManager()
	{
		// A CAN-BT disconnect does not cancel a pending request; only the handler or a direct
		// cancelUpdate call clears one.
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCanBtDisconnectedFromCoreServiceManager ----------");
		// NOP
	}

	/**
	 * Callback From Core Service Manager (CAN-BT Activated)
	 * 
	 * @param protocolId
	 *            Protocol Id
	 */
	@Override
	public void onCanBtActivatedFromCoreServiceManager(String protocolId)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCanBtActivatedFromCoreServiceManager ----------");
		// NOP
	}

	/**
	 * Callback From Core Service Manager (Error)
	 * 
	 * @param resultCode
	 *            Result Code
	 * @param mesage
	 *            Message
	 */
	@Override
	public void onErrorFromCoreServiceManager(ResultCode resultCode, String mesage)
	{
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onErrorFromCoreServiceManager ----------");
		// NOP
	}

	/**
	 * 外部情報取得 (API) Api-Submit
	 * 
	 * @param serviceKey Service Key
	 * @param request 送信データ
	 * @param listener Listener
	 * @return リザルトコード
	 */
	public ResultCode requestUpdate(String serviceKey, String request, ISmartGBookLinkListener listener)
	{
		// Unlike gMemoryUpdate, this sets the flag before registering and guards only
		// executeRequest with its own catch. The reply later reaches the listener raw through
		// onUpdate unless the key matches the gMemory literal.
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "requestUpdate ---------->>>");
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Service Key      :" + serviceKey);
		// The request body is masked in the log, while key and listener are logged as they are.
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Request          :****");
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Callback Listener:" + listener);

		// Set Callback Listener
		_callbackListener = listener;

		// Same result scheme as gMemoryUpdate: OK, MULTIPLE_LAUNCH, the lib manager's code, or NG.
		ResultCode errorCode = ResultCode.OK;
		try
		{
			// *****************************************************************************
			// * Has Active Manager
			// *****************************************************************************
			// Has Active Manager (Core Service Accessor)
			boolean bool = false;
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Has Active Manager (Core Service Accessor) ----->>>");
			bool = _coreServiceAccessor.hasActiveManager();
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Has Active Manager (Core Service Accessor) <<<-----:"
					+ bool);
			if (bool)
			{
				// Multiple Launch
				throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
			}

			// *****************************************************************************
			// * Execute Request
			// *****************************************************************************
			// Set Flag
			_isRequestingToGdc = true;

			// Active Manager Register (Core Service Accessor)
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Register (Core Service Accessor) ----->>>");
			_coreServiceAccessor.registerActiveManager(this);
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Active Manager Register (Core Service Accessor) <<<-----");
			// Execute Request (smartG-BOOK Lib Manager)
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Execute Request (smartG-BOOK Lib Manager) ----->>>");
			try
			{
				// Any exception from the send is reduced to NG, so the rollback below still runs.
				errorCode = _smartGBookLibManager.executeRequest(serviceKey, request, true);
			}
			catch (Exception e)
			{
				Log.e("EVPHV_LIB", CLASS_NAME, e);
				errorCode = ResultCode.NG;
			}
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Execute Request (smartG-BOOK Lib Manager) <<<-----:" + errorCode);

			// Error Detect
			if (errorCode != ResultCode.OK)
			{
				// Reset Flag
				_isRequestingToGdc = false;

				// Active Manager UnRegister (Core Service Accessor)
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--Active Manager UnRegister (Core Service Accessor) ----->>>");
				// For a non-OK send, both the flag and the registration are rolled back so a later
				// call is not refused as a multiple launch.
				_coreServiceAccessor.unregisterActiveManager(this);
				Log.d("EVPHV_LIB", CLASS_NAME + ":"
						+ "--Active Manager UnRegister (Core Service Accessor) <<<-----");
			}
		}
		catch (EvphvException ee)
		{
			// Only the busy check throws this type here, before either the flag or the
			// registration is set.
			errorCode = ee.getResultCode();
		}
		catch (Exception e)
		{
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			errorCode = ResultCode.NG;
		}

		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "requestUpdate <<<----------");
		Log.d("EVPHV_LIB", CLASS_NAME + ":" + "<<<Return:" + errorCode);
		return errorCode;
	}

	/**
	 * Handler
	 */
	private Handler _handler = new Handler()
	{
		// Handler() with no Looper argument binds to the Looper of the thread that constructs this
		// manager, because field initializers run during construction. Since the callbacks only
		// post here, listener methods run on that thread rather than on the thread that invoked
		// the callback.
		@Override
		public void handleMessage(Message msg)
		{
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "handleMessage ---------->>>");
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "--Message:" + msg);
			try
			{
				EvphvException exception = null;
				// Each notifying case calls cancelUpdate before the listener, so the flag is
				// already clear and any later reply is dropped by the time user code runs.
				switch (msg.what)
				{
				case MESSAGE_UPDATE:
					// Cancel Update
					cancelUpdate();

					// User Callback
					SmartGBookLibData data = (SmartGBookLibData) msg.obj;

					if (_callbackListener != null)
					{
						// msg.obj is the SmartGBookLibData built in the raw branch of the success
						// callback; the listener also receives this manager instance.
						_callbackListener.onUpdate(data.getServiceKey(), data.getStatus(), data.getResponse(), SmartGBookLinkManager.this);
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdate");
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + data.getServiceKey());
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + data.getStatus());
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + data.getResponse());
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + SmartGBookLinkManager.this);
					}
					break;
				case MESSAGE_UPDATE_GMEMORY:
					// Cancel Update
					cancelUpdate();

					// User Callback
					if (_callbackListener != null)
					{
						// The gMemory path passes no response data, because the result was already
						// checked in the callback.
						_callbackListener.onUpdateGMemory(SmartGBookLinkManager.this);
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateGMemory");
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + SmartGBookLinkManager.this);
					}
					break;
				case MESSAGE_ERROR:
					// Cancel Update
					cancelUpdate();

					// User Callback
					exception = (EvphvException) msg.obj;

					if (_callbackListener != null)
					{
						// msg.obj is always an EvphvException built in one of the two callback
						// methods, so the cast holds for every message posted with this code.
						_callbackListener.onUpdateError(exception.getResultCode(), exception.getMessage(), exception
								.getMessageEx(), SmartGBookLinkManager.this);
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateError");
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + exception.getResultCode());
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + exception.getMessage());
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + exception.getMessageEx());
						Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + SmartGBookLinkManager.this);
					}
					break;
				// Message codes other than the three posted by this class notify no one and leave
				// the request state unchanged.
				default:
					// NOP
					break;
				}
			}
			catch (Exception e)
			{
				// An exception from cancelUpdate or from the listener is logged and swallowed, so
				// it never leaves handleMessage; if cancelUpdate throws, the listener is not
				// called.
				Log.e("EVPHV_LIB", CLASS_NAME, e);
			}
			Log.d("EVPHV_LIB", CLASS_NAME + ":" + "handleMessage <<<----------");
		}
	};

	/**
	 * SmartGBook Lib Data
	 * 
	 */
	class SmartGBookLibData
	{

		/** Service Key */
		private String _serviceKey;

		/** Status */
		private int _status;

		/** Response */
		private String _response;

		/**
		 * Constructor
		 * 
		 * @param serviceKey Service Key
		 * @param status Status
		 * @param response Response
		 */
		public SmartGBookLibData(String serviceKey, int status, String response)
		{
			// The defaults are overwritten straight away, so the fields hold exactly the values
			// passed in, null included.
			_serviceKey = "";
			_status = 0;
			_response = "";

			_serviceKey = serviceKey;
			_status = status;
			_response = response;
		}

		/**
		 * Get Response
		 * 
		 * @return response
		 */
		public String getResponse()
		{
			return _response;
		}

		/**
		 * Get Service Key
		 * 
		 * @return service key
		 */
		public String getServiceKey()
		{
			return _serviceKey;
		}

		/**
		 * Get Status
		 * 
		 * @return status
		 */
		public int getStatus()
		{
			return _status;
		}
	}

}
