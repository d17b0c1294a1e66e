/*
 * Runs remote vehicle commands and status polls against a server over HTTPS and reports each
 * outcome to a single IRemoteDataListener. Every public request method stores the listener and
 * calls requestController, which refuses to start while the core service already has an active
 * manager, stamps the launch time, registers this manager, and then either transmits an XML
 * command, downloads the latest data once, or starts a 10 s polling schedule. Responses come back
 * through onCallbackFromHttpsClientManager: a command acknowledgement starts polling, and each
 * downloaded record is checked against the launch time and state strings to decide whether to keep
 * polling, finish, or time out after 120 s. Outcomes are posted as Messages to _handler, whose
 * final cases call cancelUpdate before notifying the listener. _isRequestingToTsc is shared by the
 * executor thread, the HTTPS callbacks and the handler, and decides which callbacks are acted
 * upon.
 */
package com.melneren.evphv.lib.api;

import android.os.Handler;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.generic.Utils;
import com.melneren.evphv.common.https.HttpsClientManager;
import com.melneren.evphv.common.https.IHttpsClientListener;
import com.melneren.evphv.common.record.LatestDataRecord;
import com.melneren.evphv.common.xml.XmlGenerator;
import com.melneren.evphv.common.xml.XmlParser;
import com.melneren.evphv.lib.core.ICoreServiceAccessor;
import com.melneren.evphv.lib.generic.BaseManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RemoteDataManager extends BaseManager implements IHttpsClientListener {
	/**
	 * Tag passed to Log.e for every caught exception in this class.
	 */
	private static final String	CLASS_NAME	= "RemoteDataManager";
	/**
	 * The public COMMAND_* values are the commandIndex reported through onReceiveResponse;
	 * onCallbackFromHttpsClientManager maps each command CommandName to one of them.
	 */
	public static final int		COMMAND_CHARGE_STATE_CHECK	= 0;
	public static final int		COMMAND_INITIAL	= -1;
	public static final int		COMMAND_REMOTE_AIR_CON_OFF	= 3;
	public static final int		COMMAND_REMOTE_AIR_CON_ON	= 2;
	public static final int		COMMAND_REMOTE_CHARGE_CON_ON	= 1;
	/**
	 * Compared with the record's inhibit signal: Permit is required for the "air con on" state,
	 * and Inhibit alone is enough to count as finished.
	 */
	private static final String	HVPreAirCondition_Inhibit	= "1";
	private static final String	HVPreAirCondition_Permit	= "0";
	/**
	 * Handler message codes; each code carries a different obj type (EvphvException, Integer,
	 * LatestDataRecord, RemoteControlData or PreAirStateData), and handleMessage casts obj
	 * accordingly.
	 */
	private static final int	MESSAGE_ERROR	= 9;
	private static final int	MESSAGE_RECEIVE_RESPONSE	= 5;
	private static final int	MESSAGE_UPDATE	= 0;
	private static final int	MESSAGE_UPDATE_CONTINUATION	= 1;
	private static final int	MESSAGE_UPDATE_IS_COMPLETED	= 4;
	private static final int	MESSAGE_UPDATE_PRE_AIR_STATE	= 3;
	private static final int	MESSAGE_UPDATE_REMOTE_CONTROL	= 2;
	/**
	 * Values of the record's pre-air-conditioning mode; START is one of the three conditions for
	 * "on", and END alone counts as finished.
	 */
	private static final String	PreAirConditioningMode_END	= "0000";
	private static final String	PreAirConditioningMode_START	= "0001";
	/**
	 * Values of the record's off-request field; NoRequest is needed for "on", and Request alone
	 * counts as finished.
	 */
	private static final String	PreAirConditioningOffRequest_NoRequest	= "0";
	private static final String	PreAirConditioningOffRequest_Request	= "1";
	/**
	 * Fully qualified names of the classes allowed to call the constructor, filled by the static
	 * block at the end of the class.
	 */
	private static List PERMISSION_CLASS_NAME;
	private ICoreServiceAccessor _coreServiceAccessor;

	/**
	 * Replaced by every public request method before the request starts; handleMessage checks it
	 * for null, so a null listener just drops the result.
	 */
	IRemoteDataListener _callbackListener;

	private HttpsClientManager _httpsClientManager;

	/**
	 * A single thread, so scheduled polls run one after another and never overlap each other.
	 */
	private ScheduledExecutorService _scheduledExecutor;

	/**
	 * Holds the most recent schedule only: each scheduleAtFixedRate call overwrites it, and
	 * cancelUpdate and the final response branches cancel it.
	 */
	private ScheduledFuture _scheduledFuture;

	/**
	 * True from just before an HTTPS request until its response has been handled or cancelUpdate
	 * runs. The scheduled task skips a tick while it is set, and the HTTPS callbacks ignore
	 * responses and errors while it is clear.
	 */
	boolean _isRequestingToTsc;
	/**
	 * The operation started by the latest requestController call. It selects both the XML sent and
	 * how the response is judged.
	 */
	private CommandName _commandName;

	/**
	 * Reset at the start of each request to whole-second precision. Records count only if their
	 * timestamp is strictly later, and the 120 s timeout is measured from it.
	 */
	private Calendar _launchTime;

	Handler _handler;

	/**
	 * Polling tick run on the executor thread; see its definition in the constructor.
	 */
	private Runnable _scheduledTask;

	/**
	 * Only permitted callers may construct this manager; the check runs last, after the handler,
	 * HTTPS client, executor and launch time have been created.
	 */
	public RemoteDataManager(final ICoreServiceAccessor coreServiceAccessor)
	{
		_coreServiceAccessor = null;

		_callbackListener = null;

		_httpsClientManager = null;

		_scheduledExecutor = null;

		_scheduledFuture = null;

		_isRequestingToTsc = false;
		_commandName = CommandName.INITIAL;

		_launchTime = null;

		// The no-argument Handler binds to the Looper of the constructing thread, so every
		// listener callback runs on that thread. Constructing on a thread without a Looper throws.
		_handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Log.d("EVPHV_LIB", "RemoteDataManager:handleMessage ---------->>>");
				Log.d("EVPHV_LIB", "RemoteDataManager:--Message:" + msg);
				try {
					switch (msg.what) {
						case MESSAGE_RECEIVE_RESPONSE:
						{
							// The obj is the boxed commandIndex posted after a command
							// acknowledgement. No cancelUpdate is called here because polling has
							// only just started.
							final int commandIndex = (Integer)msg.obj;
							if (_callbackListener != null) {
								_callbackListener.onReceiveResponse(commandIndex, RemoteDataManager.this);
								Log.d("EVPHV_LIB", "RemoteDataManager:Listener.onReceiveResponse");
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + commandIndex);
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + RemoteDataManager.this);
							}
							break;
						}
						case MESSAGE_UPDATE:
						{
							// The final cases call cancelUpdate before the listener, so polling,
							// the HTTP request and the active-manager set are already cleared when
							// the callback runs, including for a new request started inside it.
							cancelUpdate();
							final LatestDataRecord latestDataRecord = (LatestDataRecord)msg.obj;
							if (_callbackListener != null) {
								_callbackListener.onUpdate(latestDataRecord, RemoteDataManager.this);
								Log.d("EVPHV_LIB", "RemoteDataManager:Listener.onUpdate");
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + latestDataRecord);
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + RemoteDataManager.this);
							}
							break;
						}
						// An intermediate PRE_AIR_UPDATE result: it gives the same onUpdate
						// callback as MESSAGE_UPDATE but leaves the schedule running.
						case MESSAGE_UPDATE_CONTINUATION:
						{
							final LatestDataRecord latestDataRecord = (LatestDataRecord)msg.obj;
							if (_callbackListener != null) {
								_callbackListener.onUpdate(latestDataRecord, RemoteDataManager.this);
								Log.d("EVPHV_LIB", "RemoteDataManager:Listener.onUpdate");
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + latestDataRecord);
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + RemoteDataManager.this);
							}
							break;
						}
						case MESSAGE_UPDATE_IS_COMPLETED:
						{
							// Sent when PRE_AIR_UPDATE sees a finished state.
							cancelUpdate();
							final LatestDataRecord latestDataRecord = (LatestDataRecord)msg.obj;
							if (_callbackListener != null) {
								_callbackListener.onUpdateIsCompleted(latestDataRecord, RemoteDataManager.this);
								Log.d("EVPHV_LIB", "RemoteDataManager:Listener.onUpdateIsCompleted");
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + latestDataRecord);
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + RemoteDataManager.this);
							}
							break;
						}
						case MESSAGE_UPDATE_REMOTE_CONTROL:
						{
							// Carries the OK or NG verdict for remote charge or air-con commands,
							// along with the record that decided it.
							cancelUpdate();
							final RemoteControlData remoteControlData = (RemoteControlData)msg.obj;
							if (_callbackListener != null) {
								_callbackListener.onUpdateRemoteControl(remoteControlData.getResult(), remoteControlData.getRecord(), RemoteDataManager.this);
								Log.d("EVPHV_LIB", "RemoteDataManager:Listener.onUpdatRemoteControl");
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + remoteControlData.getResult());
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + remoteControlData.getRecord());
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + RemoteDataManager.this);
							}
							break;
						}
						case MESSAGE_UPDATE_PRE_AIR_STATE:
						{
							// Carries the single-shot result of preAirStateCheck.
							cancelUpdate();
							final PreAirStateData preAirStateData = (PreAirStateData)msg.obj;
							if (_callbackListener != null) {
								_callbackListener.onUpdatePreAirState(preAirStateData.getState(), preAirStateData.getRecord(), RemoteDataManager.this);
								Log.d("EVPHV_LIB", "RemoteDataManager:Listener.onUpdatePreAirState");
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + preAirStateData.getState());
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + preAirStateData.getRecord());
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + RemoteDataManager.this);
							}
							break;
						}
						case MESSAGE_ERROR:
						{
							// Every failure path posts here: timeouts, server error codes, HTTPS
							// errors, failed polls and SAML update failures.
							cancelUpdate();
							final EvphvException evphvException = (EvphvException)msg.obj;
							if (_callbackListener != null) {
								_callbackListener.onUpdateError(evphvException.getResultCode(), evphvException.getMessage(), evphvException.getMessageEx(), RemoteDataManager.this);
								Log.d("EVPHV_LIB", "RemoteDataManager:Listener.onUpdateError");
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + evphvException.getResultCode());
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + evphvException.getMessage());
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + evphvException.getMessageEx());
								Log.d("EVPHV_LIB", "RemoteDataManager:>>>Param:" + RemoteDataManager.this);
							}
							break;
						}
					}
				} catch (Exception e) {
					// Exceptions from a bad cast or from the listener itself are logged here, so
					// they do not propagate out of handleMessage.
					Log.e("EVPHV_LIB", CLASS_NAME, e);
				}
				Log.d("EVPHV_LIB", "RemoteDataManager:handleMessage <<<----------");
			};
		};

		// Runs on the executor thread. If the previous download is still pending it does nothing,
		// so a slow response delays the next poll instead of stacking requests. A failed start
		// posts MESSAGE_ERROR, and the handler's cancelUpdate then stops the schedule.
		_scheduledTask = new Runnable() {
			public void run() {
				if (_isRequestingToTsc == false) {
					final ResultCode result = requestToTscData();
					if (result != ResultCode.OK) {
						_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(result)));
					}
				}
			};
		};

		Log.d("EVPHV_LIB", "RemoteDataManager:RemoteDataManager ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Core Service Accessor:" +  coreServiceAccessor);

		_coreServiceAccessor = coreServiceAccessor;

		// Credentials are read once, here; this manager is passed as the listener, so all HTTPS
		// results come back through the callbacks below.
		_httpsClientManager = new HttpsClientManager(coreServiceAccessor.getUserId(), coreServiceAccessor.getUserPassword(), coreServiceAccessor.getContext(), this);

		_scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

		_launchTime = Utils.getUtcCalendar();

		// Only the permitted caller classes may construct this manager
		final StackTraceElement stackTraceElement[] = new Throwable().getStackTrace();
		// Frame 0 is this constructor and frame 1 is its direct caller. For example, a call from
		// CoreServiceManager matches and returns, while any other caller falls through to the
		// RuntimeException.
		Log.d("EVPHV_LIB", "RemoteDataManager:--Invoker Class Name:" + stackTraceElement[1].getClassName());
		for (int i = 0; i < PERMISSION_CLASS_NAME.size(); i++) {
			if (stackTraceElement[1].getClassName().equals(PERMISSION_CLASS_NAME.get(i))) {
				Log.d("EVPHV_LIB", "RemoteDataManager:RemoteDataManager <<<----------");
				return;
			}
		}

		throw new RuntimeException();
	}

	/**
	 * Common start for all six operations. It returns only whether the request was started; the
	 * real outcome arrives later through the listener. It returns MULTIPLE_LAUNCH if another
	 * manager is active, the EvphvException's code on a known failure, and NG on any other
	 * exception.
	 */
	private ResultCode requestController(final CommandName commandName)
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:requestController ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Command Name:" + commandName);

		ResultCode result = ResultCode.OK;

		try {
			Log.d("EVPHV_LIB", "RemoteDataManager:--Has Active Manager (Core Service Accessor) ----->>>");
			// Checked before any state changes, so a rejected call leaves _launchTime,
			// _commandName and the registration untouched.
			final boolean hasActiveManagers = _coreServiceAccessor.hasActiveManager();
			Log.d("EVPHV_LIB", "RemoteDataManager:--Has Active Manager (Core Service Accessor) <<<-----:" + hasActiveManagers);
			if (hasActiveManagers) {
				throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
			}

			// Milliseconds are zeroed so that elapsed times and timestamp comparisons work in
			// whole seconds; for example, 12:00:05.742 becomes 12:00:05.000.
			_launchTime.clear();
			_launchTime.setTimeInMillis(System.currentTimeMillis());
			_launchTime.set(Calendar.MILLISECOND, 0);
			Log.d("EVPHV_LIB", "RemoteDataManager:--Launch Time:" + Utils.getUtcDateString(_launchTime.getTimeInMillis()));

			try {
				Log.d("EVPHV_LIB", "RemoteDataManager:--Active Manager Register (Core Service Accessor) ----->>>");
				// Registered before dispatch. The inner catch unregisters on any failure, so a
				// request that fails to start does not leave this manager counted as active.
				_coreServiceAccessor.registerActiveManager(this);
				Log.d("EVPHV_LIB", "RemoteDataManager:--Active Manager Register (Core Service Accessor) <<<-----");

				// Set before dispatch because the response callback reads it to decide how to
				// handle the response.
				_commandName = commandName;
				switch (commandName) {
					case REMOTE_CHARGE_CON_ON:
					case CHARGE_STATE_CHECK:
					case REMOTE_AIR_CON_ON:
					case REMOTE_AIR_CON_OFF:
					{
						// These four send a command first; polling for the result only begins once
						// the server acknowledges it.
						result = requestToTscCommand(commandName);
						break;
					}
					case PRE_AIR_STATE_CHECK:
					{
						// A single download with no schedule; its one response is turned into
						// MESSAGE_UPDATE_PRE_AIR_STATE.
						result = requestToTscData();
						break;
					}
					case PRE_AIR_UPDATE:
					{
						Log.d("EVPHV_LIB", "RemoteDataManager:--Task Scheduled ----->>>");
						// No request is sent here: the first tick downloads after 100 ms and then
						// every 10 s, and result stays OK.
						_scheduledFuture = _scheduledExecutor.scheduleAtFixedRate(_scheduledTask, 100, 10000, TimeUnit.MILLISECONDS);
						Log.d("EVPHV_LIB", "RemoteDataManager:--Task Scheduled <<<-----");
						break;
					}
				}
				// A non-OK start is turned into an exception so that the inner catch unregisters
				// this manager.
				if (result != ResultCode.OK) {
					throw new EvphvException(result);
				}
			} catch (Exception e) {
				Log.d("EVPHV_LIB", "RemoteDataManager:--Active Manager UnRegister (Core Service Accessor) ----->>>");
				_coreServiceAccessor.unregisterActiveManager(this);
				Log.d("EVPHV_LIB", "RemoteDataManager:--Active Manager UnRegister (Core Service Accessor) <<<-----");
				// Rethrown to the outer catches, which turn an EvphvException into its result code
				// and anything else into NG.
				throw e;
			}
		} catch (EvphvException e) {
			result = e.getResultCode();
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			result = ResultCode.NG;
		}

		Log.d("EVPHV_LIB", "RemoteDataManager:requestController <<<----------");
		Log.d("EVPHV_LIB", "RemoteDataManager:<<<Return:" + result);
		return result;
	}

	/**
	 * Builds the command XML from the user id, SAML assertion and VIN, then transmits it. It
	 * returns the immediate transmit result, or NG if any step throws.
	 */
	private ResultCode requestToTscCommand(final CommandName commandName)
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:requestToTscCommand ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Command Name:" + commandName);

		ResultCode result = ResultCode.OK;

		try {
			Log.d("EVPHV_LIB", "RemoteDataManager:--User Id (Core Service Accessor) ----->>>");
			final String userId = _coreServiceAccessor.getUserId();
			Log.d("EVPHV_LIB", "RemoteDataManager:--User Id (Core Service Accessor) <<<-----:" + userId);

			Log.d("EVPHV_LIB", "RemoteDataManager:--SAML Assertion (Core Service Accessor) ----->>>");
			final String samlAssertion = _coreServiceAccessor.getSamlAssertion();
			Log.d("EVPHV_LIB", "RemoteDataManager:--SAML Assertion (Core Service Accessor) <<<-----");

			Log.d("EVPHV_LIB", "RemoteDataManager:--VIN (Core Service Accessor) ----->>>");
			final String vin = _coreServiceAccessor.getVehicleInfo().getVin();
			Log.d("EVPHV_LIB", "RemoteDataManager:--VIN (Core Service Accessor) <<<-----:" + vin);

			// Stays empty for other command names; requestController only calls this method for
			// the four listed below.
			String xml ="";
			Log.d("EVPHV_LIB", "RemoteDataManager:--XML Generate (XML Generator) ----->>>");
			final XmlGenerator xmlGenerator = new XmlGenerator();
			switch (commandName) {
				case REMOTE_CHARGE_CON_ON:
					xml = xmlGenerator.generateChargeConOn(userId, samlAssertion, vin);
					break;
				case CHARGE_STATE_CHECK:
					xml = xmlGenerator.generateChargeStateCheck(userId, samlAssertion, vin);
					break;
				case REMOTE_AIR_CON_ON:
					xml = xmlGenerator.generateAirConOn(userId, samlAssertion, vin);
					break;
				case REMOTE_AIR_CON_OFF:
					xml = xmlGenerator.generateAirConOff(userId, samlAssertion, vin);
					break;
			}
			Log.d("EVPHV_LIB", "RemoteDataManager:--XML Generate (XML Generator) <<<-----:" + xml);

			// Set before transmitting because the response callback ignores everything while the
			// flag is false. It is reset on an immediate failure so that later ticks are not
			// blocked.
			_isRequestingToTsc = true;
			Log.d("EVPHV_LIB", "RemoteDataManager:--Command Transmit (Https Client Manager) ----->>>");
			result = _httpsClientManager.commandTransmit(xml, true);
			Log.d("EVPHV_LIB", "RemoteDataManager:--Command Transmit (Https Client Manager) <<<-----:" + result);
			if (result != ResultCode.OK) {
				_isRequestingToTsc = false;
			}
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			result = ResultCode.NG;
		}

		Log.d("EVPHV_LIB", "RemoteDataManager:requestToTscCommand <<<----------");
		Log.d("EVPHV_LIB", "RemoteDataManager:<<<Return:" + result);
		return result;
	}

	/**
	 * Called from requestController on the caller's thread and from _scheduledTask on the executor
	 * thread. It builds the latest-data XML and starts a download, returning the immediate result
	 * or NG on an exception.
	 */
	final ResultCode requestToTscData()
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:requestToTscData ---------->>>");

		ResultCode result = ResultCode.OK;

		try {
			Log.d("EVPHV_LIB", "RemoteDataManager:--User Id (Core Service Accessor) ----->>>");
			final String userId = _coreServiceAccessor.getUserId();
			Log.d("EVPHV_LIB", "RemoteDataManager:--User Id (Core Service Accessor) <<<-----:" + userId);

			Log.d("EVPHV_LIB", "RemoteDataManager:--SAML Assertion (Core Service Accessor) ----->>>");
			final String samlAssertion = _coreServiceAccessor.getSamlAssertion();
			Log.d("EVPHV_LIB", "RemoteDataManager:--SAML Assertion (Core Service Accessor) <<<-----");

			Log.d("EVPHV_LIB", "RemoteDataManager:--VIN (Core Service Accessor) ----->>>");
			final String vin = _coreServiceAccessor.getVehicleInfo().getVin();
			Log.d("EVPHV_LIB", "RemoteDataManager:--VIN (Core Service Accessor) <<<-----:" + vin);

			Log.d("EVPHV_LIB", "RemoteDataManager:--Latest Data XML Generate (XML Generator) ----->>>");
			final XmlGenerator xmlGenerator = new XmlGenerator();
			final String xml = xmlGenerator.generateLatestData(userId, samlAssertion, vin);
			Log.d("EVPHV_LIB", "RemoteDataManager:--Latest Data XML Generate (XML Generator) <<<-----:" + xml);

			// Same rule as for commands: set before the download and cleared if the download fails
			// to start.
			_isRequestingToTsc = true;
			Log.d("EVPHV_LIB", "RemoteDataManager:--Data Download (Https Client Manager) ----->>>");
			result = _httpsClientManager.dataDownload(xml, true);
			Log.d("EVPHV_LIB", "RemoteDataManager:--Data Download (Https Client Manager) <<<-----:" + result);
			if (result != ResultCode.OK) {
				_isRequestingToTsc = false;
			}
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			result = ResultCode.NG;
		}

		Log.d("EVPHV_LIB", "RemoteDataManager:requestToTscData <<<----------");
		Log.d("EVPHV_LIB", "RemoteDataManager:<<<Return:" + result);
		return result;
	}

	/**
	 * Stops the current operation in order. The flag is cleared first so late callbacks are
	 * ignored; cancel(true) may interrupt a running tick; the HTTP request is cancelled; and
	 * finally the core service's whole active-manager set is cleared, not just this manager.
	 */
	public void cancelUpdate()
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:cancelUpdate ---------->>>");

		_isRequestingToTsc = false;
		if (_scheduledFuture != null) {
			Log.d("EVPHV_LIB", "RemoteDataManager:--Task Schedule Cancel ----->>>");
			_scheduledFuture.cancel(true);
			Log.d("EVPHV_LIB", "RemoteDataManager:--Task Schedule Cancel <<<-----");
		}

		Log.d("EVPHV_LIB", "RemoteDataManager:--Http Request Cancel (Https Client Manager) ----->>>");
		_httpsClientManager.cancelRequest();
		Log.d("EVPHV_LIB", "RemoteDataManager:--Http Request Cancel (Https Client Manager) <<<-----");

		Log.d("EVPHV_LIB", "RemoteDataManager:--Active Manager Clear (Core Service Accessor) ----->>>");
		_coreServiceAccessor.clearActiveManagers();
		Log.d("EVPHV_LIB", "RemoteDataManager:--Active Manager Clear (Core Service Accessor) <<<-----");

		Log.d("EVPHV_LIB", "RemoteDataManager:cancelUpdate <<<----------");
	}

	/**
	 * Starts a charge state check. A fresh record, dated after launch, arrives through onUpdate,
	 * and no record within 120 s arrives through onUpdateError as a timeout.
	 */
	public ResultCode chargeStateCheck(final IRemoteDataListener callbackListener)
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:chargeStateCheck ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Callback Listener:" + callbackListener);

		_callbackListener = callbackListener;

		ResultCode result = ResultCode.OK;

		result = requestController(CommandName.CHARGE_STATE_CHECK);

		Log.d("EVPHV_LIB", "RemoteDataManager:chargeStateCheck <<<----------");
		Log.d("EVPHV_LIB", "RemoteDataManager:<<<Return:" + result);
		return result;
	}

	/**
	 * Core-service callbacks are not used by this manager and only log.
	 */
	public void onCallbackFromCoreServiceManager(final byte lengthHiByte, final byte[] pointData) {
		Log.d("EVPHV_LIB", "RemoteDataManager:onCallbackFromCoreServiceManager ----------");
	}

	/**
	 * Handles every HTTPS response. The server error element is checked first; then a command
	 * acknowledgement starts polling, and a data download is judged according to _commandName.
	 */
	public void onCallbackFromHttpsClientManager(final String requestName, final String response) {
		Log.d("EVPHV_LIB", "RemoteDataManager:onCallbackFromHttpsClientManager ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--RequestName:" + requestName);
		Log.d("EVPHV_LIB", "RemoteDataManager:--Response   :" + response);
		Log.d("EVPHV_LIB", "RemoteDataManager:--Is Requesting:" + _isRequestingToTsc);
		// Responses are dropped when no request is in flight (for example after cancelUpdate) and
		// when the request name is neither of the two this manager sends.
		if ((_isRequestingToTsc == false) ||
			((requestName.equals("_COMMAND_TRANSMIT_") == false) &&
			 (requestName.equals("_DATA_DOWNLOAD_") == false)))
		{
			return;
		}

		try {
			Log.d("EVPHV_LIB", "RemoteDataManager:--Error Element XML Parse (XML Parser) ----->>>");
			final XmlParser xmlParser = new XmlParser();
			final XmlParser.ErrorElement errorElement = xmlParser.getErrorElement(response);
			Log.d("EVPHV_LIB", "RemoteDataManager:--Error Element XML Parse (XML Parser) ----->>>:" + errorElement);

			final String errorCode = errorElement.getErrorCode();
			final String errorStatement = errorElement.getErrorStatement();
			Log.d("EVPHV_LIB", "RemoteDataManager:--Error Code     :" + errorCode);
			Log.d("EVPHV_LIB", "RemoteDataManager:--Error Statement:" + errorStatement);
			// Any non-empty error code becomes TSC_RESULT_ERROR together with the server's code
			// and statement, and it reaches the listener through MESSAGE_ERROR.
			if (errorCode.equals("") == false) {
				throw new EvphvException(ResultCode.TSC_RESULT_ERROR, errorCode, errorStatement);
			}

			if (requestName.equals("_COMMAND_TRANSMIT_")) {
				// Every command uses 10 s. Any other command name would leave 0 and -1, and
				// scheduleAtFixedRate rejects a period of 0 with IllegalArgumentException, which
				// the generic catch turns into an NG error.
				long intervalMilliseconds = 0;
				int commandIndex = -1;
				switch (_commandName) {
					case REMOTE_CHARGE_CON_ON:
					{
						intervalMilliseconds = 10000L;
						commandIndex = COMMAND_REMOTE_CHARGE_CON_ON;
						break;
					}
					case CHARGE_STATE_CHECK:
					{
						intervalMilliseconds = 10000L;
						commandIndex = COMMAND_CHARGE_STATE_CHECK;
						break;
					}
					case REMOTE_AIR_CON_ON:
					{
						intervalMilliseconds = 10000L;
						commandIndex = COMMAND_REMOTE_AIR_CON_ON;
						break;
					}
					case REMOTE_AIR_CON_OFF:
					{
						intervalMilliseconds = 10000L;
						commandIndex = COMMAND_REMOTE_AIR_CON_OFF;
						break;
					}
				}
				Log.d("EVPHV_LIB", "RemoteDataManager:--Command Name:" + _commandName);
				Log.d("EVPHV_LIB", "RemoteDataManager:--Interval    :" + intervalMilliseconds);

				Log.d("EVPHV_LIB", "RemoteDataManager:--Task Scheduled ----->>>");
				// Polling starts 100 ms after the acknowledgement. The acknowledgement itself is
				// reported to the listener without stopping anything.
				_scheduledFuture = _scheduledExecutor.scheduleAtFixedRate(_scheduledTask, 100, intervalMilliseconds, TimeUnit.MILLISECONDS);
				Log.d("EVPHV_LIB", "RemoteDataManager:--Task Scheduled <<<-----");

				_handler.sendMessage(_handler.obtainMessage(MESSAGE_RECEIVE_RESPONSE, new Integer(commandIndex)));
			} else if (requestName.equals("_DATA_DOWNLOAD_")) {
				Log.d("EVPHV_LIB", "RemoteDataManager:--Latest Data XML Parse (XML Parser) ----->>>");
				final LatestDataRecord latestDataRecord = xmlParser.parseLatestData(response);
				Log.d("EVPHV_LIB", "RemoteDataManager:--Latest Data XML Parse (XML Parser) <<<-----:" + latestDataRecord);

				final String chargeInfo_DateTime = latestDataRecord.getChargeInfoDateTime();
				final String chargeInfo_PlugInInformationDisplayData = latestDataRecord.getChargeInfoPlugInInformationDisplayData();

				final String preAcInfo_DateTime = latestDataRecord.getPreAcInfoDateTime();
				final String preAcInfo_PreAirConditioningMode = latestDataRecord.getPreAcInfoPreAirConditioningMode();
				final String preAcInfo_HvPreAirConditioningInhibitSignal = latestDataRecord.getPreAcInfoHVPreAirConditioningInhibitSignal();
				final String preAcInfo_PreAirConditioningOffRequest = latestDataRecord.getPreAcInfoPreAirConditioningOffRequest();

				// A reusable holder; it is cleared and set to each record's timestamp before
				// comparison.
				final Calendar latestDataTime = Utils.getUtcCalendar();

				// Truncated like _launchTime. For example, launch at 12:00:05 and now at 12:02:06
				// gives 121000 ms, which exceeds 120000, so the command times out.
				final Calendar currentTime = Utils.getUtcCalendar();
				currentTime.set(Calendar.MILLISECOND, 0);
				final long commandTimeElapseMilliseconds = currentTime.getTimeInMillis() - _launchTime.getTimeInMillis();

				Log.d("EVPHV_LIB", "RemoteDataManager:--Command Name                                :" + _commandName);
				Log.d("EVPHV_LIB", "RemoteDataManager:--Launch  Time                                :" + Utils.getUtcDateString(_launchTime.getTimeInMillis()));
				Log.d("EVPHV_LIB", "RemoteDataManager:--Current Time                                :" + Utils.getUtcDateString(currentTime.getTimeInMillis()));
				Log.d("EVPHV_LIB", "RemoteDataManager:--Elapse                                      :" + commandTimeElapseMilliseconds);
				Log.d("EVPHV_LIB", "RemoteDataManager:--ChargeInfo DateTime                         :" + chargeInfo_DateTime);
				Log.d("EVPHV_LIB", "RemoteDataManager:--ChargeInfo PlugInInformationDisplayData     :" + chargeInfo_PlugInInformationDisplayData);
				Log.d("EVPHV_LIB", "RemoteDataManager:--PreAcInfo  DateTime                         :" + preAcInfo_DateTime);
				Log.d("EVPHV_LIB", "RemoteDataManager:--PreAcInfo  PreAirConditioningMode           :" + preAcInfo_PreAirConditioningMode);
				Log.d("EVPHV_LIB", "RemoteDataManager:--PreAcInfo  HVPreAirConditioningInhibitSignal:" + preAcInfo_HvPreAirConditioningInhibitSignal);
				Log.d("EVPHV_LIB", "RemoteDataManager:--PreAcInfo  PreAirConditioningOffRequest     :" + preAcInfo_PreAirConditioningOffRequest);
				switch (_commandName) {
					case REMOTE_CHARGE_CON_ON:
					{
						// The timeout is checked before freshness, so a stale record after 120 s
						// still ends in TSC_REMOTE_COMMAND_TIMEOUT.
						if (commandTimeElapseMilliseconds > 120000L) {
							_scheduledFuture.cancel(true);
							_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.TSC_REMOTE_COMMAND_TIMEOUT)));
						}
						else if (chargeInfo_DateTime.equals("") == false) {
							latestDataTime.clear();
							latestDataTime.setTime(Utils.parseUtcDateString(chargeInfo_DateTime));
							// The record must be strictly newer than the launch: a record at
							// 12:00:05 for a launch at 12:00:05 compares equal and is ignored.
							if (_launchTime.compareTo(latestDataTime) < 0) {
								_scheduledFuture.cancel(true);
								// Only these two display codes give OK; any other value on a fresh
								// record gives NG. Either way polling stops.
								if (chargeInfo_PlugInInformationDisplayData.equals("0001") == true ||
									chargeInfo_PlugInInformationDisplayData.equals("0010") == true)
								{
									_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_REMOTE_CONTROL, new RemoteControlData(ResultCode.OK, latestDataRecord)));
								}
								else {
									_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_REMOTE_CONTROL, new RemoteControlData(ResultCode.NG, latestDataRecord)));
								}
							}
						}
						break;
					}
					case CHARGE_STATE_CHECK:
					{
						if (commandTimeElapseMilliseconds > 120000L) {
							_scheduledFuture.cancel(true);
							_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.TSC_REMOTE_COMMAND_TIMEOUT)));
						}
						else if (chargeInfo_DateTime.equals("") == false) {
							latestDataTime.clear();
							latestDataTime.setTime(Utils.parseUtcDateString(chargeInfo_DateTime));
							if (_launchTime.compareTo(latestDataTime) < 0) {
								_scheduledFuture.cancel(true);
								// A charge check accepts any fresh record without looking at its
								// values.
								_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE, latestDataRecord));
							}
						}
						break;
					}
					case REMOTE_AIR_CON_ON:
					{
						if (commandTimeElapseMilliseconds > 120000L) {
							_scheduledFuture.cancel(true);
							_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.TSC_REMOTE_COMMAND_TIMEOUT)));
						}
						else if (preAcInfo_DateTime.equals("") == false) {
							latestDataTime.clear();
							latestDataTime.setTime(Utils.parseUtcDateString(preAcInfo_DateTime));
			           		if (_launchTime.compareTo(latestDataTime) < 0) {
			           			// All three conditions must hold. A fresh record that fails them
			           			// is not an NG; polling continues until a match or the 120 s
			           			// timeout.
			           			if (preAcInfo_PreAirConditioningMode.equals(PreAirConditioningMode_START) == true &&
			           				preAcInfo_HvPreAirConditioningInhibitSignal.equals(HVPreAirCondition_Permit) == true &&
			           				preAcInfo_PreAirConditioningOffRequest.equals(PreAirConditioningOffRequest_NoRequest) == true)
			           			{
			           				_scheduledFuture.cancel(true);
			           				_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_REMOTE_CONTROL, new RemoteControlData(ResultCode.OK, latestDataRecord)));
			           			}
			           		}
						}
						break;
					}
					case REMOTE_AIR_CON_OFF:
					{
						if (commandTimeElapseMilliseconds > 120000L) {
							_scheduledFuture.cancel(true);
							_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.TSC_REMOTE_COMMAND_TIMEOUT)));
						}
						else if (preAcInfo_DateTime.equals("") == false) {
							latestDataTime.clear();
							latestDataTime.setTime(Utils.parseUtcDateString(preAcInfo_DateTime));
							if (_launchTime.compareTo(latestDataTime) < 0) {
								// Any one of the three conditions counts as off, in contrast to
								// the "on" check, which needs all three.
								if (preAcInfo_PreAirConditioningMode.equals(PreAirConditioningMode_END) == true ||
									preAcInfo_HvPreAirConditioningInhibitSignal.equals(HVPreAirCondition_Inhibit) == true ||
									preAcInfo_PreAirConditioningOffRequest.equals(PreAirConditioningOffRequest_Request) == true)
								{
									_scheduledFuture.cancel(true);
		           					_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_REMOTE_CONTROL, new RemoteControlData(ResultCode.OK, latestDataRecord)));
								}
							}
						}
						break;
					}
					case PRE_AIR_STATE_CHECK:
					{
						// A single download with no timeout or freshness check. The state is true
						// only when mode is START, the inhibit signal is Permit and there is no
						// off request.
						boolean state = false;
						if (preAcInfo_PreAirConditioningMode.equals(PreAirConditioningMode_START) == true &&
			           		preAcInfo_HvPreAirConditioningInhibitSignal.equals(HVPreAirCondition_Permit) == true &&
							preAcInfo_PreAirConditioningOffRequest.equals(PreAirConditioningOffRequest_NoRequest) == true)
						{
							state = true;
						}
						_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_PRE_AIR_STATE, new PreAirStateData(state, latestDataRecord)));
						break;
					}
					case PRE_AIR_UPDATE:
					{
						// There is no timeout here: each tick reports a continuation until any one
						// finished condition appears, or until cancelUpdate runs.
						if (preAcInfo_PreAirConditioningMode.equals(PreAirConditioningMode_END) == true ||
	           				preAcInfo_HvPreAirConditioningInhibitSignal.equals(HVPreAirCondition_Inhibit) == true ||
	           				preAcInfo_PreAirConditioningOffRequest.equals(PreAirConditioningOffRequest_Request) == true)
	           			{
	           				_scheduledFuture.cancel(true);
							_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_IS_COMPLETED, latestDataRecord));
						}
						else {
							_handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE_CONTINUATION, latestDataRecord));
						}
						break;
					}
				}
			}

			// Cleared so the next tick can download. On the exception paths below it stays set
			// until the MESSAGE_ERROR handler's cancelUpdate clears it.
			_isRequestingToTsc = false;
		} catch (EvphvException e) {
			// Rebuilt with the same code and both messages so the handler can pass all three
			// fields to onUpdateError.
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(e.getResultCode(), e.getMessage(), e.getMessageEx())));
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
		}
		Log.d("EVPHV_LIB", "RemoteDataManager:onCallbackFromHttpsClientManager <<<----------");
	}

	public void onCanBtActivatedFromCoreServiceManager(final String mountedBdAddr) {
		Log.d("EVPHV_LIB", "RemoteDataManager:onCanBtActivatedFromCoreServiceManager ----------");
	}

	public void onCanBtDisconnectedFromCoreServiceManager() {
		Log.d("EVPHV_LIB", "RemoteDataManager:onCanBtDisconnectedFromCoreServiceManager ----------");
	}

	public void onErrorFromCoreServiceManager(final ResultCode resultCode, final String message) {
		Log.d("EVPHV_LIB", "RemoteDataManager:onErrorFromCoreServiceManager ----------");
	}

	/**
	 * HTTPS errors are forwarded only while a request is in flight; an error arriving after
	 * cancelUpdate is ignored.
	 */
	public void onErrorFromHttpsClientManager(final ResultCode resultCode, final String message) {
		Log.d("EVPHV_LIB", "RemoteDataManager:onErrorFromHttpsClientManager ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Result :" + resultCode);
		Log.d("EVPHV_LIB", "RemoteDataManager:--Message:" + message);
		Log.d("EVPHV_LIB", "RemoteDataManager:--Is Requesting:" + _isRequestingToTsc);
		if (_isRequestingToTsc == false) {
			return;
		}

		_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(resultCode, message)));
		Log.d("EVPHV_LIB", "RemoteDataManager:onErrorFromHttpsClientManager <<<----------");
	}

	/**
	 * Accepts a refreshed SAML assertion only during a request. It is stored in the remote service
	 * first, and in the accessor only after that succeeds.
	 */
	public void onSamlAssertionUpdatedFromHttpsClientManager(final String newSamlAssertion) {
		Log.d("EVPHV_LIB", "RemoteDataManager:onSamlAssertionUpdatedFromHttpsClientManager ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--New SAML Assertion");
		if (_isRequestingToTsc == false) {
			return;
		}

		try {
			final String userId = _coreServiceAccessor.getUserId();

			Log.d("EVPHV_LIB", "RemoteDataManager:--SAML Assertion Set (Remote Service) ----->>>");
			// The remote service reports through an int code, which ResultCode.getValueOf maps;
			// any value other than OK becomes an error for the listener.
			final int retCode = _coreServiceAccessor.getRemoteService().setSamlAssertion(userId, newSamlAssertion);
			Log.d("EVPHV_LIB", "RemoteDataManager:--SAML Assertion Set (Remote Service) <<<-----:" + ResultCode.getValueOf(retCode));
			final ResultCode result = ResultCode.getValueOf(retCode);
			if (result != ResultCode.OK) {
				throw new EvphvException(result);
			}

			_coreServiceAccessor.setSamlAssertion(newSamlAssertion);
		} catch (EvphvException e) {
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(e.getResultCode(), e.getMessage(), e.getMessageEx())));
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
		}

		Log.d("EVPHV_LIB", "RemoteDataManager:onSamlAssertionUpdatedFromHttpsClientManager <<<----------");
	}

	/**
	 * Starts a single pre-air state download; the result arrives through onUpdatePreAirState with
	 * true or false plus the record.
	 */
	public ResultCode preAirStateCheck(final IRemoteDataListener callbackListener)
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:preAirStateCheck ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Callback Listener:" + callbackListener);

		_callbackListener = callbackListener;

		ResultCode result = ResultCode.OK;

		result = requestController(CommandName.PRE_AIR_STATE_CHECK);

		Log.d("EVPHV_LIB", "RemoteDataManager:preAirStateCheck <<<----------");
		Log.d("EVPHV_LIB", "RemoteDataManager:<<<Return:" + result);
		return result;
	}

	/**
	 * Starts 10 s polling of pre-air data; each tick gives onUpdate until a finished state gives
	 * onUpdateIsCompleted.
	 */
	public ResultCode preAirUpdate(final IRemoteDataListener callbackListener)
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:preAirUpdate ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Callback Listener:" + callbackListener);

		_callbackListener = callbackListener;

		ResultCode result = ResultCode.OK;

		result = requestController(CommandName.PRE_AIR_UPDATE);

		Log.d("EVPHV_LIB", "RemoteDataManager:preAirUpdate <<<----------");
		Log.d("EVPHV_LIB", "RemoteDataManager:<<<Return:" + result);
		return result;
	}

	/**
	 * Sends the air-con-off command; success is reported when a fresh record shows any finished
	 * condition within 120 s.
	 */
	public ResultCode remoteAirConOff(final IRemoteDataListener callbackListener)
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:remoteAirConOff ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Callback Listener:" + callbackListener);

		_callbackListener = callbackListener;

		ResultCode result = ResultCode.OK;

		result = requestController(CommandName.REMOTE_AIR_CON_OFF);

		Log.d("EVPHV_LIB", "RemoteDataManager:remoteAirConOff <<<----------");
		Log.d("EVPHV_LIB", "RemoteDataManager:<<<Return:" + result);
		return result;
	}

	/**
	 * Sends the air-con-on command; success is reported only when a fresh record shows all three
	 * "on" conditions within 120 s.
	 */
	public ResultCode remoteAirConOn(final IRemoteDataListener callbackListener)
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:remoteAirConOn ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Callback Listener:" + callbackListener);

		_callbackListener = callbackListener;

		ResultCode result = ResultCode.OK;

		result = requestController(CommandName.REMOTE_AIR_CON_ON);

		Log.d("EVPHV_LIB", "RemoteDataManager:remoteAirConOn <<<----------");
		Log.d("EVPHV_LIB", "RemoteDataManager:<<<Return:" + result);
		return result;
	}

	/**
	 * Sends the charge command; the first fresh record gives OK or NG according to its plug-in
	 * display code, or a timeout after 120 s.
	 */
	public ResultCode remoteChargeConOn(final IRemoteDataListener callbackListener)
	{
		Log.d("EVPHV_LIB", "RemoteDataManager:remoteChargeConOn ---------->>>");
		Log.d("EVPHV_LIB", "RemoteDataManager:--Callback Listener:" + callbackListener);

		_callbackListener = callbackListener;

		ResultCode result = ResultCode.OK;

		result = requestController(CommandName.REMOTE_CHARGE_CON_ON);

		Log.d("EVPHV_LIB", "RemoteDataManager:remoteChargeConOn <<<----------");
		Log.d("EVPHV_LIB", "RemoteDataManager:<<<Return:" + result);
		return result;
	}

	/**
	 * Handler payload for MESSAGE_UPDATE_PRE_AIR_STATE that pairs the computed state with the
	 * record it came from.
	 */
	private class PreAirStateData
	{
		private LatestDataRecord _record;
		private boolean _state;

		public PreAirStateData(final boolean state, final LatestDataRecord record) {
			_state = false;
			_record = null;

			_state = state;
			_record = record;
		}

		public LatestDataRecord getRecord() {
			return _record;
		}

		public boolean getState() {
			return _state;
		}
	}

	/**
	 * Handler payload for MESSAGE_UPDATE_REMOTE_CONTROL that pairs the OK or NG verdict with the
	 * deciding record.
	 */
	private class RemoteControlData
	{
		private LatestDataRecord _record;
		private ResultCode _result;

		public RemoteControlData(final ResultCode result, final LatestDataRecord record) {
			_result = ResultCode.NG;
			_record = null;

			_result = result;
			_record = record;
		}

		public LatestDataRecord getRecord() {
			return _record;
		}

		public ResultCode getResult() {
			return _result;
		}
	}

	/**
	 * Private operation identifiers, separate from the public COMMAND_* ints. INITIAL holds only
	 * until the first request.
	 */
	private enum CommandName
	{
		INITIAL,
		REMOTE_CHARGE_CON_ON,
		CHARGE_STATE_CHECK,
		REMOTE_AIR_CON_ON,
		REMOTE_AIR_CON_OFF,
		PRE_AIR_STATE_CHECK,
		PRE_AIR_UPDATE
	}

	static {
		// CoreServiceManager is the only class added, so it is the only caller the constructor
		// accepts.
		PERMISSION_CLASS_NAME = new ArrayList();
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.core.CoreServiceManager");
	}
}
