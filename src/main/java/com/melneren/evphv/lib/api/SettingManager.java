/*
 * Settings façade for one user's account and vehicle. It keeps three local preferences (automatic
 * login, resident service, temperature unit) in a private SharedPreferences file. It also starts
 * five server requests: initialization data, nickname change and notification mail go through
 * HttpsClientManager, and support-address read and update go through SmartGBookLibManager. Each
 * request method registers this manager as the accessor's active manager and raises a per-channel
 * requesting flag. It then returns at once with a code saying whether the request started. The
 * matching listener callback parses the response, persists results through the remote service and
 * the accessor cache, and posts a message to the Handler. The Handler calls cancelUpdate and then
 * the ISettingListener.
 */
package com.melneren.evphv.lib.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.https.HttpsClientManager;
import com.melneren.evphv.common.https.IHttpsClientListener;
import com.melneren.evphv.common.record.SrvSetInfoRecord;
import com.melneren.evphv.common.record.VehicleInfoRecord;
import com.melneren.evphv.common.smartgbook.ISmartGBookLibListener;
import com.melneren.evphv.common.smartgbook.SmartGBookLibManager;
import com.melneren.evphv.common.smartgbook.SmartGBookSupportAddressData;
import com.melneren.evphv.common.smartgbook.SmartGBookXmlGenerator;
import com.melneren.evphv.common.smartgbook.SmartGBookXmlParser;
import com.melneren.evphv.common.xml.XmlGenerator;
import com.melneren.evphv.common.xml.XmlParser;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;
import com.melneren.evphv.lib.core.ICoreServiceAccessor;
import com.melneren.evphv.lib.generic.BaseManager;

import java.util.ArrayList;
import java.util.List;

public class SettingManager extends BaseManager implements IHttpsClientListener,
		ISmartGBookLibListener {

	/**
	 * Passed as the second argument of every Log.e call in this class, so errors logged here share
	 * that label.
	 */
	private static final String CLASS_NAME = "SettingManager";
	/**
	 * Fully qualified names of the classes allowed to construct this manager. The constructor
	 * compares its immediate caller's class name against each entry and throws if none is equal.
	 */
	private static List PERMISSION_CLASS_NAME = new ArrayList();
	static {
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.core.CoreServiceManager");
	}

	/**
	 * What codes the Handler understands: each of the five update codes maps to exactly one
	 * ISettingListener callback, and MESSAGE_ERROR carries an EvphvException in msg.obj that is
	 * unpacked into onUpdateError.
	 */
	private static final int MESSAGE_UPDATE_INITIALIZATION_DATA = 0;
	private static final int MESSAGE_UPDATE_NICKNAME_CHANGE = 1;
	private static final int MESSAGE_UPDATE_NOTIFICATION_MAIL = 2;
	private static final int MESSAGE_UPDATE_SUPPORT_ADDRESS = 3;
	private static final int MESSAGE_UPDATE_SUPPORT_ADDRESS_CHANGE = 4;
	private static final int MESSAGE_ERROR = 9;

	/**
	 * Source of user id, password, SAML assertion, Context, the active-manager registry, the
	 * remote service and the cached vehicle info that the request and callback methods read and
	 * update.
	 */
	private ICoreServiceAccessor _coreServiceAccessor = null;
	/**
	 * Overwritten by every request method at its start and read by the Handler only when a message
	 * is delivered, so results go to the listener passed in the most recent request call.
	 */
	ISettingListener _callbackListener = null;
	private HttpsClientManager _httpsClientManager = null;
	private SmartGBookLibManager _smartGBookLibManager = null;

	/**
	 * True only between starting an HttpsClientManager request and its completion. It is cleared
	 * when the request fails to start and by cancelUpdate. While it is false, HTTPS results,
	 * errors and SAML renewals are ignored.
	 */
	private boolean _isRequestingToTsc = false;
	/**
	 * Same role as _isRequestingToTsc for requests sent through SmartGBookLibManager; its
	 * callbacks are dropped while this is false.
	 */
	private boolean _isRequestingToGdc = false;

	/**
	 * The nickname sent by nicknameChangeUpdate, kept because the HTTPS callback only receives the
	 * request name and raw response and must apply this value locally once the server accepts it.
	 */
	private String _inputNickname = "";
	/**
	 * The value sent by notificationMailUpdate, kept for the same reason as _inputNickname and
	 * turned into "on" or "off" when the response succeeds.
	 */
	private boolean _inputNotificationMail = false;

	/**
	 * Both network managers are created with this object as their listener before the caller check
	 * runs. Frame 0 of a fresh Throwable's stack trace is this constructor, and frame 1 is the
	 * method that invoked it. For example, a call from CoreServiceManager yields the class name
	 * "com.melneren.evphv.lib.core.CoreServiceManager", which matches the list entry, so
	 * construction completes.
	 */
	public SettingManager(ICoreServiceAccessor coreServiceAccessor) {
		Log.d("EVPHV_LIB", "SettingManager:SettingManager ---------->>>");
		Log.d("EVPHV_LIB", "SettingManager:--Core Service Accessor:"
				+ coreServiceAccessor);

		_coreServiceAccessor = coreServiceAccessor;

		// The user id and password are read once here. HttpsClientManager keeps whatever values
		// the accessor held at construction time.
		_httpsClientManager = new HttpsClientManager(
				_coreServiceAccessor.getUserId(),
				_coreServiceAccessor.getUserPassword(),
				_coreServiceAccessor.getContext(), this);

		_smartGBookLibManager = new SmartGBookLibManager(
				_coreServiceAccessor.getContext(), this);

		// 呼び出し元クラスが許可されたクラスでなければ生成を拒否する
		StackTraceElement callingFrame = new Throwable()
				.getStackTrace()[1];
		Log.d("EVPHV_LIB",
				"SettingManager:--Invoker Class Name:"
						+ callingFrame.getClassName());
		// A linear scan of the allowed names. The first exact string match returns, and the
		// instance is handed to the caller.
		for (int i = 0; i < PERMISSION_CLASS_NAME.size(); i++) {
			if (callingFrame.getClassName().equals(
					PERMISSION_CLASS_NAME.get(i))) {
				Log.d("EVPHV_LIB",
						"SettingManager:SettingManager <<<----------");
				return;
			}
		}
		// Reached only when no allowed name matched. The caller receives an unchecked
		// RuntimeException with no message, and the new instance is never returned.
		throw new RuntimeException();
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that created this manager. Callbacks from the network managers post here, which means every
	 * ISettingListener call runs on that thread. Each case calls cancelUpdate before notifying the
	 * listener. That clears both requesting flags and the active-manager registration, so the
	 * listener may start a new request from inside its callback.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("EVPHV_LIB",
					"SettingManager:handleMessage ---------->>>");
			Log.d("EVPHV_LIB", "SettingManager:--Message:"
					+ msg);

			try {
				switch (msg.what) {
				case MESSAGE_UPDATE_INITIALIZATION_DATA:
					// Done before the listener call so that hasActiveManager() is already false if
					// the listener immediately calls another request method.
					cancelUpdate();
					VehicleInfo vehicleInfo = null;
					// msg.obj is whatever getVehicleInfoSubset() returned when the message was
					// built. A null there reaches the listener as a null vehicleInfo.
					if (msg.obj != null)
						vehicleInfo = (VehicleInfo) msg.obj;
					if (_callbackListener != null) {
						_callbackListener.onUpdateInitializationData(
								vehicleInfo, SettingManager.this);
						Log.d("EVPHV_LIB",
								"SettingManager:Listener.onUpdateInitializationData");
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + vehicleInfo);
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + SettingManager.this);
					}
					break;

				case MESSAGE_UPDATE_NICKNAME_CHANGE:
					cancelUpdate();
					if (_callbackListener != null) {
						_callbackListener.onUpdateNicknameChange(
								SettingManager.this);
						Log.d("EVPHV_LIB",
								"SettingManager:Listener.onUpdateNicknameChange");
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + SettingManager.this);
					}
					break;

				case MESSAGE_UPDATE_NOTIFICATION_MAIL:
					cancelUpdate();
					if (_callbackListener != null) {
						_callbackListener.onUpdateNotificationMail(
								SettingManager.this);
						Log.d("EVPHV_LIB",
								"SettingManager:Listener.onUpdateNotificationMail");
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + SettingManager.this);
					}
					break;

				case MESSAGE_UPDATE_SUPPORT_ADDRESS:
					cancelUpdate();
					// msg.obj is the SmartGBookSupportAddressData parsed from a successful "07001"
					// response.
					SmartGBookSupportAddressData supportAddressData = (SmartGBookSupportAddressData) msg.obj;
					if (_callbackListener != null) {
						_callbackListener.onUpdateSupportAddress(
								supportAddressData, SettingManager.this);
						Log.d("EVPHV_LIB",
								"SettingManager:Listener.onUpdateSupportAddress");
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + supportAddressData);
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + SettingManager.this);
					}
					break;

				case MESSAGE_UPDATE_SUPPORT_ADDRESS_CHANGE:
					cancelUpdate();
					if (_callbackListener != null) {
						_callbackListener.onUpdateSupportAddressChange(
								SettingManager.this);
						Log.d("EVPHV_LIB",
								"SettingManager:Listener.onUpdateRegisterSupportAddress");
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + SettingManager.this);
					}
					break;

				case MESSAGE_ERROR:
					cancelUpdate();
					// Every MESSAGE_ERROR sender in this class puts an EvphvException in msg.obj,
					// so the cast holds for all messages built here.
					EvphvException e = (EvphvException) msg.obj;
					if (_callbackListener != null) {
						_callbackListener.onUpdateError(e.getResultCode(),
								e.getMessage(), e.getMessageEx(),
								SettingManager.this);
						Log.d("EVPHV_LIB",
								"SettingManager:Listener.onUpdateError");
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:"
										+ e.getResultCode());
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + e.getMessage());
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + e.getMessageEx());
						Log.d("EVPHV_LIB",
								"SettingManager:>>>Param:" + SettingManager.this);
					}
					break;
				}

			} catch (Exception e) {
				// An exception from a cast or from the listener itself is logged and swallowed
				// here, so one failing callback does not stop later messages from being handled.
				Log.e("EVPHV_LIB", CLASS_NAME, e);
			}
			Log.d("EVPHV_LIB",
					"SettingManager:handleMessage <<<----------");
		}
	};

	/**
	 * 実行中の要求を取り消し、アクティブマネージャをクリアします。
	 */
	public void cancelUpdate() {
		// Public, so callers can abort a running request; the Handler also calls it before every
		// listener notification.
		Log.d("EVPHV_LIB",
				"SettingManager:cancelUpdate ---------->>>");

		// Flags are cleared before the managers are cancelled. Any result or error delivered
		// afterwards for the aborted request then fails the guards in the callback methods and is
		// dropped.
		_isRequestingToTsc = false;
		_isRequestingToGdc = false;

		Log.d("EVPHV_LIB",
				"SettingManager:--Http Request Cancel (Https Client Manager) ----->>>");
		_httpsClientManager.cancelRequest();
		Log.d("EVPHV_LIB",
				"SettingManager:--Http Request Cancel (Https Client Manager) <<<-----");

		Log.d("EVPHV_LIB",
				"SettingManager:--Request Cancel (smartG-BOOK Lib Manager) ----->>>");
		_smartGBookLibManager.cancelRequest();
		Log.d("EVPHV_LIB",
				"SettingManager:--Request Cancel (smartG-BOOK Lib Manager) <<<-----");

		Log.d("EVPHV_LIB",
				"SettingManager:--Active Manager Clear (Core Service Accessor) ----->>>");
		// Uses clearActiveManagers rather than unregisterActiveManager(this), unlike the failure
		// paths of the request methods.
		_coreServiceAccessor.clearActiveManagers();
		Log.d("EVPHV_LIB",
				"SettingManager:--Active Manager Clear (Core Service Accessor) <<<-----");

		Log.d("EVPHV_LIB",
				"SettingManager:cancelUpdate <<<----------");
	}

	/**
	 * 共有設定の取得
	 * @return SharedPreferences 共有設定
	 */
	private SharedPreferences getSharedPreferences() {
		// The preference getters and setters all go through this one file name in MODE_PRIVATE, so
		// they read and write the same store.
		return _coreServiceAccessor.getContext().getSharedPreferences("com.melneren.evphv.preference",Context.MODE_PRIVATE);
	}

	/**
	 * 自動ログインの取得
	 * @return boolean 自動ログイン値
	 */
	public boolean getAutomaticLogin() {
		Log.d("EVPHV_LIB",
				"SettingManager:getAutomaticLogin ---------->>>");
		boolean value = false;
		try {
			// Defaults to false when the key was never written. An exception while reading is
			// logged and also yields false.
			value = getSharedPreferences().getBoolean("automaticLogin", false);
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
		}
		Log.d("EVPHV_LIB",
				"SettingManager:getAutomaticLogin <<<----------");
		Log.d("EVPHV_LIB", "SettingManager:<<<Return:" + value);
		return value;
	}

	/**
	 * 常駐サービスの取得
	 * @return boolean 常駐サービス値
	 */
	public boolean getResidentService() {
		Log.d("EVPHV_LIB",
				"SettingManager:getResidentService ---------->>>");
		boolean value = false;
		try {
			// Defaults to true when the key is absent. However, if reading throws, the method
			// returns the initial false rather than that default.
			value = getSharedPreferences().getBoolean("residentService", true);
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
		}
		Log.d("EVPHV_LIB",
				"SettingManager:getResidentService <<<----------");
		Log.d("EVPHV_LIB", "SettingManager:<<<Return:" + value);
		return value;
	}

	/**
	 * 温度単位の取得
	 * @return String 温度単位
	 */
	public String getTemperatureUnit() {
		Log.d("EVPHV_LIB",
				"SettingManager:getTemperatureUnit ---------->>>");
		String value = "";
		try {
			// Defaults to the empty string when unset or when reading fails. No check is made on
			// which unit strings are stored.
			value = getSharedPreferences().getString("temperatureUnit", "");
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
		}
		Log.d("EVPHV_LIB",
				"SettingManager:getTemperatureUnit <<<----------");
		Log.d("EVPHV_LIB", "SettingManager:<<<Return:" + value);
		return value;
	}

	/**
	 * 初期化データの取得を行います。
	 * @param callbackListener
	 * @return ResultCode リターンコード
	 */
	public ResultCode initializationDataUpdate(ISettingListener callbackListener) {
		// The returned ResultCode only says whether the download was started. OK means the outcome
		// will arrive later through the listener, via onCallbackFromHttpsClientManager and the
		// Handler. Any other code means no request is left registered.
		Log.d("EVPHV_LIB",
				"SettingManager:initializationDataUpdate ---------->>>");
		Log.d("EVPHV_LIB",
				"SettingManager:--Callback Listener:" + callbackListener);

		ResultCode returnValue = ResultCode.OK;
		// Assigned before any check, so the field changes on every call, whatever code is
		// returned.
		_callbackListener = callbackListener;

		try {

			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) ----->>>");
			// Any registered active manager, whether this one or another, refuses the call with
			// MULTIPLE_LAUNCH. That exception skips registration and is caught by the outer
			// EvphvException handler below.
			boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) <<<-----:"
							+ hasActiveManager);
			if (hasActiveManager) {
				throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
			}

			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) ----->>>");
			// Registration happens outside the inner try, so each later failure path must undo it;
			// the check at the end of the inner block does that.
			_coreServiceAccessor
					.registerActiveManager(SettingManager.this);
			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) <<<-----");

			try {
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) ----->>>");
				String userId = _coreServiceAccessor.getUserId();
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) <<<-----:"
								+ userId);

				Log.d("EVPHV_LIB",
						"SettingManager:--SAML Assertion (Core Service Accessor) ----->>>");
				String samlAssertion = _coreServiceAccessor
						.getSamlAssertion();
				Log.d("EVPHV_LIB",
						"SettingManager:--SAML Assertion (Core Service Accessor) <<<-----");

				Log.d("EVPHV_LIB",
						"SettingManager:--Initialization Data XML Generate (XML Generator) ----->>>");
				XmlGenerator xmlGenerator = new XmlGenerator();
				String xmlData = xmlGenerator.generateInitializationData(
						userId, samlAssertion);
				Log.d("EVPHV_LIB",
						"SettingManager:--Initialization Data XML Generate (XML Generator) <<<-----");

				// Set before the download call so the callback for this request passes the guard
				// in onCallbackFromHttpsClientManager. It is reset just below if the request does
				// not start with OK.
				_isRequestingToTsc = true;

				Log.d("EVPHV_LIB",
						"SettingManager:--Initialization Data Download (Https Client Manager) ----->>>");
				returnValue = _httpsClientManager.initializationDataDownload(
						xmlData, true);
				Log.d("EVPHV_LIB",
						"SettingManager:--Initialization Data Download (Https Client Manager) <<<-----:"
								+ returnValue);
				if (returnValue != ResultCode.OK) {
					_isRequestingToTsc = false;
				}

			} catch (Exception e) {
				Log.e("EVPHV_LIB", CLASS_NAME, e);
				// Any exception while gathering credentials, building XML or starting the request
				// becomes NG, which also triggers the unregister step below.
				returnValue = ResultCode.NG;
			}

			// On any non-OK code, the registration is undone so a later call is not refused as
			// MULTIPLE_LAUNCH. On OK, the registration stays until the Handler's cancelUpdate
			// clears it.
			if (returnValue != ResultCode.OK) {
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) ----->>>");
				_coreServiceAccessor
						.unregisterActiveManager(SettingManager.this);
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) <<<-----");
			}

		} catch (EvphvException e) {
			// Only the MULTIPLE_LAUNCH refusal reaches here, and nothing was registered, so there
			// is nothing to undo.
			returnValue = e.getResultCode();

		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			returnValue = ResultCode.NG;
		}

		Log.d("EVPHV_LIB",
				"SettingManager:initializationDataUpdate <<<----------");
		Log.d("EVPHV_LIB", "SettingManager:<<<Return:" + returnValue);
		return returnValue;
	}

	/**
	 * 車種ニックネームの編集を行います。
	 * @param nickName 変更ニックネーム
	 * @param callbackListener
	 * @return ResultCode リターンコード
	 */
	public ResultCode nicknameChangeUpdate(String nickName,
			ISettingListener callbackListener) {
		// Follows the same register, build XML, start, or-unregister sequence as
		// initializationDataUpdate, but also needs the VIN of the accessor's current vehicle info.
		Log.d("EVPHV_LIB",
				"SettingManager:nicknameChangeUpdate ---------->>>");
		Log.d("EVPHV_LIB", "SettingManager:--Nickname         :"
				+ nickName);
		Log.d("EVPHV_LIB",
				"SettingManager:--Callback Listener:" + callbackListener);

		ResultCode returnValue = ResultCode.OK;
		_callbackListener = callbackListener;

		try {

			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) ----->>>");
			boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) <<<-----:"
							+ hasActiveManager);
			if (hasActiveManager) {
				throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
			}

			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) ----->>>");
			_coreServiceAccessor
					.registerActiveManager(SettingManager.this);
			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) <<<-----");

			try {
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) ----->>>");
				String userId = _coreServiceAccessor.getUserId();
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) <<<-----:"
								+ userId);

				Log.d("EVPHV_LIB",
						"SettingManager:--SAML Assertion (Core Service Accessor) ----->>>");
				String samlAssertion = _coreServiceAccessor
						.getSamlAssertion();
				Log.d("EVPHV_LIB",
						"SettingManager:--SAML Assertion (Core Service Accessor) <<<-----");

				Log.d("EVPHV_LIB",
						"SettingManager:--VIN (Core Service Accessor) ----->>>");
				// If getVehicleInfo() returns null, the resulting NullPointerException is caught
				// by the inner catch and the call ends as NG with the registration undone.
				String vin = _coreServiceAccessor.getVehicleInfo().getVin();
				Log.d("EVPHV_LIB",
						"SettingManager:--VIN (Core Service Accessor) <<<-----:"
								+ vin);

				Log.d("EVPHV_LIB",
						"SettingManager:--Nickname Change XML Generate (XML Generator) ----->>>");
				XmlGenerator xmlGenerator = new XmlGenerator();
				String xmlData = xmlGenerator.generateNicknameChange(userId,
						samlAssertion, vin, nickName);
				Log.d("EVPHV_LIB",
						"SettingManager:--Nickname Change XML Generate (XML Generator) <<<-----");

				_isRequestingToTsc = true;
				// Stored only after the XML was built, so a failure earlier in this block leaves
				// the previous _inputNickname in place.
				_inputNickname = nickName;

				Log.d("EVPHV_LIB",
						"SettingManager:--Nickname Change (Https Client Manager) ----->>>");
				returnValue = _httpsClientManager.nicknameChange(xmlData, true);
				Log.d("EVPHV_LIB",
						"SettingManager:--Nickname Change (Https Client Manager) <<<-----:"
								+ returnValue);
				if (returnValue != ResultCode.OK) {
					_isRequestingToTsc = false;
				}

			} catch (Exception e) {
				Log.e("EVPHV_LIB", CLASS_NAME, e);
				returnValue = ResultCode.NG;
			}

			if (returnValue != ResultCode.OK) {
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) ----->>>");
				_coreServiceAccessor
						.unregisterActiveManager(SettingManager.this);
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) <<<-----");
			}

		} catch (EvphvException e) {
			returnValue = e.getResultCode();

		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			returnValue = ResultCode.NG;
		}

		Log.d("EVPHV_LIB",
				"SettingManager:nicknameChangeUpdate <<<----------");
		Log.d("EVPHV_LIB", "SettingManager:<<<Return:" + returnValue);
		return returnValue;
	}

	/**
	 * 通知メールの設定を行います。
	 * @param notificationMail 変更後の通知設定値
	 * @param callbackListener
	 * @return ResultCode リターンコード
	 */
	public ResultCode notificationMailUpdate(boolean notificationMail,
			ISettingListener callbackListener) {
		// Same request sequence as nicknameChangeUpdate. The boolean is sent to the server and
		// also remembered for the local update done when the response arrives.
		Log.d("EVPHV_LIB",
				"SettingManager:notificationMailUpdate ---------->>>");
		Log.d("EVPHV_LIB", "SettingManager:--Notification Mail:"
				+ notificationMail);
		Log.d("EVPHV_LIB",
				"SettingManager:--Callback Listener:" + callbackListener);

		ResultCode returnValue = ResultCode.OK;
		_callbackListener = callbackListener;

		try {

			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) ----->>>");
			boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) <<<-----:"
							+ hasActiveManager);
			if (hasActiveManager) {
				throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
			}

			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) ----->>>");
			_coreServiceAccessor
					.registerActiveManager(SettingManager.this);
			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) <<<-----");

			try {
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) ----->>>");
				String userId = _coreServiceAccessor.getUserId();
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) <<<-----:"
								+ userId);

				Log.d("EVPHV_LIB",
						"SettingManager:--SAML Assertion (Core Service Accessor) ----->>>");
				String samlAssertion = _coreServiceAccessor
						.getSamlAssertion();
				Log.d("EVPHV_LIB",
						"SettingManager:--SAML Assertion (Core Service Accessor) <<<-----");

				Log.d("EVPHV_LIB",
						"SettingManager:--VIN (Core Service Accessor) ----->>>");
				String vin = _coreServiceAccessor.getVehicleInfo().getVin();
				Log.d("EVPHV_LIB",
						"SettingManager:--VIN (Core Service Accessor) <<<-----:"
								+ vin);

				String mail;
				// The request XML uses "TRUE"/"FALSE", while the success path in
				// onCallbackFromHttpsClientManager stores "on"/"off" locally, so the two encodings
				// differ.
				if (notificationMail == true) {
					mail = "TRUE";
				} else {
					mail = "FALSE";
				}

				Log.d("EVPHV_LIB",
						"SettingManager:--Notification Mail XML Generate (XML Generator) ----->>>");
				XmlGenerator xmlGenerator = new XmlGenerator();
				String xmlData = xmlGenerator.generateNotificationMail(userId,
						samlAssertion, vin, mail);
				Log.d("EVPHV_LIB",
						"SettingManager:--Notification Mail XML Generate (XML Generator) <<<-----");

				_isRequestingToTsc = true;
				// Recorded after the XML is built and before the request starts; the HTTPS
				// callback reads it to decide between "on" and "off".
				_inputNotificationMail = notificationMail;

				Log.d("EVPHV_LIB",
						"SettingManager:--Notification Mail (Https Client Manager) ----->>>");
				returnValue = _httpsClientManager.notificationMail(xmlData,
						true);
				Log.d("EVPHV_LIB",
						"SettingManager:--Notification Mail (Https Client Manager) <<<-----:"
								+ returnValue);
				if (returnValue != ResultCode.OK) {
					_isRequestingToTsc = false;
				}

			} catch (Exception e) {
				Log.e("EVPHV_LIB", CLASS_NAME, e);
				returnValue = ResultCode.NG;
			}

			if (returnValue != ResultCode.OK) {
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) ----->>>");
				_coreServiceAccessor
						.unregisterActiveManager(SettingManager.this);
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) <<<-----");
			}

		} catch (EvphvException e) {
			returnValue = e.getResultCode();

		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			returnValue = ResultCode.NG;
		}

		Log.d("EVPHV_LIB",
				"SettingManager:notificationMailUpdate <<<----------");
		Log.d("EVPHV_LIB", "SettingManager:<<<Return:" + returnValue);
		return returnValue;
	}

	/**
	 * サポート拠点情報の編集を行います。
	 * @param supportAddressData 変更するサポート拠点情報
	 * @param callbackListener
	 * @return ResultCode リターンコード
	 */
	public ResultCode supportAddressChangeUpdate(
			SmartGBookSupportAddressData supportAddressData,
			ISettingListener callbackListener) {
		// Unlike the HTTPS requests, this one authenticates with the user password rather than the
		// SAML assertion. It builds its XML with SmartGBookXmlGenerator and uses
		// _isRequestingToGdc. Its key "07002" is the one onCallbackFromSmartGBookLibManager routes
		// to MESSAGE_UPDATE_SUPPORT_ADDRESS_CHANGE.
		Log.d("EVPHV_LIB",
				"SettingManager:supportAddressChangeUpdate ---------->>>");
		Log.d("EVPHV_LIB",
				"SettingManager:--Support Address  :" + supportAddressData);
		Log.d("EVPHV_LIB",
				"SettingManager:--Callback Listener:" + callbackListener);

		ResultCode returnValue = ResultCode.OK;
		_callbackListener = callbackListener;

		try {

			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) ----->>>");
			boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) <<<-----:"
							+ hasActiveManager);
			if (hasActiveManager) {
				throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
			}

			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) ----->>>");
			_coreServiceAccessor
					.registerActiveManager(SettingManager.this);
			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) <<<-----");

			try {
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) ----->>>");
				String userId = _coreServiceAccessor.getUserId();
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) <<<-----:"
								+ userId);

				Log.d("EVPHV_LIB",
						"SettingManager:--User Password (Core Service Accessor) ----->>>");
				String userPassword = _coreServiceAccessor
						.getUserPassword();
				Log.d("EVPHV_LIB",
						"SettingManager:--User Password (Core Service Accessor) <<<-----");

				Log.d("EVPHV_LIB",
						"SettingManager:--Support Address Update XML Generate (SmartGBook XML Generator) ----->>>");
				SmartGBookXmlGenerator smartGBookXmlGenerator = new SmartGBookXmlGenerator();
				String smartGBookXmlData = smartGBookXmlGenerator
						.generateSupportAddressUpdate(userId, userPassword,
								supportAddressData);
				Log.d("EVPHV_LIB",
						"SettingManager:--Support Address Update XML Generate (SmartGBook XML Generator) <<<-----");

				_isRequestingToGdc = true;

				Log.d("EVPHV_LIB",
						"SettingManager:--Execute Request.Support Address Update (smartG-BOOK Lib Manager) ----->>>");
				// The key string passed here comes back as requestName in the SmartGBookLibManager
				// callbacks and must match the literal tested there.
				returnValue = _smartGBookLibManager.executeRequest("07002",
						smartGBookXmlData, true);
				Log.d("EVPHV_LIB",
						"SettingManager:--Execute Request.Support Address Update (smartG-BOOK Lib Manager) <<<-----:"
								+ returnValue);
				if (returnValue != ResultCode.OK) {
					_isRequestingToGdc = false;
				}

			} catch (Exception e) {
				Log.e("EVPHV_LIB", CLASS_NAME, e);
				returnValue = ResultCode.NG;
			}

			if (returnValue != ResultCode.OK) {
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) ----->>>");
				_coreServiceAccessor
						.unregisterActiveManager(SettingManager.this);
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) <<<-----");
			}

		} catch (EvphvException e) {
			returnValue = e.getResultCode();

		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			returnValue = ResultCode.NG;
		}

		Log.d("EVPHV_LIB",
				"SettingManager:supportAddressChangeUpdate <<<----------");
		Log.d("EVPHV_LIB", "SettingManager:<<<Return:" + returnValue);
		return returnValue;
	}

	/**
	 * サポート拠点情報の取得を行います。
	 * @param callbackListener
	 * @return ResultCode リターンコード
	 */
	public ResultCode supportAddressUpdate(ISettingListener callbackListener) {
		// The read counterpart of supportAddressChangeUpdate. It sends key "07001", whose
		// successful response is parsed into SmartGBookSupportAddressData and posted as
		// MESSAGE_UPDATE_SUPPORT_ADDRESS.
		Log.d("EVPHV_LIB",
				"SettingManager:supportAddressUpdate ---------->>>");
		Log.d("EVPHV_LIB",
				"SettingManager:--Callback Listener:" + callbackListener);

		ResultCode returnValue = ResultCode.OK;
		_callbackListener = callbackListener;

		try {

			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) ----->>>");
			boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
			Log.d("EVPHV_LIB",
					"SettingManager:--Has Active Manager (Core Service Accessor) <<<-----:"
							+ hasActiveManager);
			if (hasActiveManager) {
				throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
			}

			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) ----->>>");
			_coreServiceAccessor
					.registerActiveManager(SettingManager.this);
			Log.d("EVPHV_LIB",
					"SettingManager:--Active Manager Register (Core Service Accessor) <<<-----");

			try {
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) ----->>>");
				String userId = _coreServiceAccessor.getUserId();
				Log.d("EVPHV_LIB",
						"SettingManager:--User Id (Core Service Accessor) <<<-----:"
								+ userId);

				Log.d("EVPHV_LIB",
						"SettingManager:--User Password (Core Service Accessor) ----->>>");
				String userPassword = _coreServiceAccessor
						.getUserPassword();
				Log.d("EVPHV_LIB",
						"SettingManager:--User Password (Core Service Accessor) <<<-----");

				Log.d("EVPHV_LIB",
						"SettingManager:--Support Address Read XML Generate (SmartGBook XML Generator) ----->>>");
				SmartGBookXmlGenerator smartGBookXmlGenerator = new SmartGBookXmlGenerator();
				String smartGBookXmlData = smartGBookXmlGenerator
						.generateSupportAddressRead(userId, userPassword);
				Log.d("EVPHV_LIB",
						"SettingManager:--Support Address Read XML Generate (SmartGBook XML Generator) <<<-----");

				_isRequestingToGdc = true;

				Log.d("EVPHV_LIB",
						"SettingManager:--Execute Request.Support Address Read (smartG-BOOK Lib Manager) ----->>>");
				returnValue = _smartGBookLibManager.executeRequest("07001",
						smartGBookXmlData, true);
				Log.d("EVPHV_LIB",
						"SettingManager:--Execute Request.Support Address Read (smartG-BOOK Lib Manager) <<<-----:"
								+ returnValue);
				if (returnValue != ResultCode.OK) {
					_isRequestingToGdc = false;
				}

			} catch (Exception e) {
				Log.e("EVPHV_LIB", CLASS_NAME, e);
				returnValue = ResultCode.NG;
			}

			if (returnValue != ResultCode.OK) {
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) ----->>>");
				_coreServiceAccessor
						.unregisterActiveManager(SettingManager.this);
				Log.d("EVPHV_LIB",
						"SettingManager:--Active Manager UnRegister (Core Service Accessor) <<<-----");
			}

		} catch (EvphvException e) {
			returnValue = e.getResultCode();

		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			returnValue = ResultCode.NG;
		}

		Log.d("EVPHV_LIB",
				"SettingManager:supportAddressUpdate <<<----------");
		Log.d("EVPHV_LIB", "SettingManager:<<<Return:" + returnValue);
		return returnValue;
	}

	/**
	 * Core service callbacks are only logged; this manager does nothing with them.
	 */
	@Override
	public void onCallbackFromCoreServiceManager(byte serviceId, byte[] data) {
		Log.d("EVPHV_LIB",
				"SettingManager:onCallbackFromCoreServiceManager ----------");
	}

	@Override
	public void onCallbackFromHttpsClientManager(String requestName,
			String result) {
		// Runs after an HTTPS request finishes. It checks for a server error element, applies the
		// result to the remote service and the accessor cache, and posts one Handler message,
		// either success or MESSAGE_ERROR.
		Log.d("EVPHV_LIB",
				"SettingManager:onCallbackFromHttpsClientManager ---------->>>");
		Log.d("EVPHV_LIB",
				"SettingManager:--RequestName:" + requestName);
		Log.d("EVPHV_LIB", "SettingManager:--Response   :" + result);
		Log.d("EVPHV_LIB",
				"SettingManager:--Is Requesting:" + _isRequestingToTsc);

		// Results arriving after cancelUpdate, or when no HTTPS request was started here, are
		// dropped without notifying the listener.
		if (!_isRequestingToTsc) {
			return;
		}
		// Only the three request names this class sends are handled. Any other name is ignored,
		// and the active registration is not released.
		if (!(requestName.equals("_INITIALIZATION_DATA_DOWNLOAD_")
				|| requestName.equals("_NICKNAME_CHANGE_") || requestName
					.equals("_NOTIFICATION_MAIL_"))) {
			return;
		}

		try {

			Log.d("EVPHV_LIB",
					"SettingManager:--Error Element XML Parse (XML Parser) ----->>>");
			// The error element is checked first for every accepted response. A non-empty error
			// code becomes TSC_RESULT_ERROR carrying that code and statement, and no local data is
			// changed.
			XmlParser xmlParser = new XmlParser();
			XmlParser.ErrorElement eError = xmlParser.getErrorElement(result);
			Log.d("EVPHV_LIB",
					"SettingManager:--Error Element XML Parse (XML Parser) ----->>>:"
							+ eError);

			String errorCode = eError.getErrorCode();
			String errorStatement = eError.getErrorStatement();
			Log.d("EVPHV_LIB",
					"SettingManager:--Error Code     :" + errorCode);
			Log.d("EVPHV_LIB",
					"SettingManager:--Error Statement:" + errorStatement);

			if (!errorCode.equals("")) {
				throw new EvphvException(ResultCode.TSC_RESULT_ERROR,
						errorCode, errorStatement);
			}

			if (requestName.equals("_INITIALIZATION_DATA_DOWNLOAD_")) {

				Log.d("EVPHV_LIB",
						"SettingManager:--Initialization Data XML Parse (XML Parser) ----->>>");
				List vehicleInfoRecordList = xmlParser
						.parseInitializationData(result);
				Log.d("EVPHV_LIB",
						"SettingManager:--Initialization Data XML Parse (XML Parser) <<<-----:"
								+ vehicleInfoRecordList);

				VehicleInfoRecord vehicleInfoRecord = null;
				// Chooses a record as follows. With 0 records, none is chosen. With exactly 1
				// record, it is chosen whatever its flag. With more than 1, the first whose
				// ActivatedFlag is "TRUE" is chosen, and if none has that flag the result is
				// TSC_INVALID_INITIALIZATION_DATA. For example, flags FALSE, TRUE, TRUE select
				// index 1.
				if (vehicleInfoRecordList.size() == 0) {
					// 車両情報なし
				} else if (vehicleInfoRecordList.size() == 1) {
					vehicleInfoRecord = (VehicleInfoRecord) vehicleInfoRecordList
							.get(0);

				} else if (vehicleInfoRecordList.size() > 1) {
					for (int i = 0; i < vehicleInfoRecordList.size(); i++) {
						if (((VehicleInfoRecord) vehicleInfoRecordList.get(i))
								.getActivatedFlag().equals("TRUE")) {
							vehicleInfoRecord = (VehicleInfoRecord) vehicleInfoRecordList
									.get(i);
							break;
						}
					}
					if (vehicleInfoRecord == null) {
						throw new EvphvException(
								ResultCode.TSC_INVALID_INITIALIZATION_DATA);
					}
				}

				if (vehicleInfoRecord != null) {
					// Only an activated record is persisted. A single record whose flag is not
					// "TRUE" is skipped, and the message below then carries the previously cached
					// data.
					if (vehicleInfoRecord.getActivatedFlag().equals("TRUE")) {

						String userId = _coreServiceAccessor.getUserId();
						List tmpVehicleInfoRecordList = new ArrayList();
						tmpVehicleInfoRecordList.add(vehicleInfoRecord);

						Log.d("EVPHV_LIB",
								"SettingManager:--Vehicle Info Data Set (Remote Service) ----->>>");
						// The remote service is updated first, with a one-element list. A non-OK
						// code aborts before the accessor cache is touched, so the two stores are
						// not left disagreeing in that direction.
						int returnValue = _coreServiceAccessor
								.getRemoteService().setVehicleInfo(userId,
										tmpVehicleInfoRecordList);
						Log.d("EVPHV_LIB",
								"SettingManager:--Vehicle Info Data Set (Remote Service) <<<-----:"
										+ ResultCode.getValueOf(returnValue));
						ResultCode resultCode = ResultCode
								.getValueOf(returnValue);
						if (!(resultCode == ResultCode.OK)) {
							throw new EvphvException(resultCode);
						}

						Log.d("EVPHV_LIB",
								"SettingManager:--Vehicle Info Data Set (Core Service Accessor) ----->>>");
						_coreServiceAccessor.setVehicleInfo(vehicleInfoRecord);
						Log.d("EVPHV_LIB",
								"SettingManager:--Vehicle Info Data Set (Core Service Accessor) <<<-----");
					}
				}

				// The subset is read from the accessor after any update above, so with no usable
				// record the listener receives whatever was cached before.
				_handler.sendMessage(_handler.obtainMessage(
						MESSAGE_UPDATE_INITIALIZATION_DATA,
						_coreServiceAccessor.getVehicleInfoSubset()));

			} else if (requestName.equals("_NICKNAME_CHANGE_")) {

				// The VIN is read from the accessor at response time, not from the value used when
				// the request was sent.
				String userId = _coreServiceAccessor.getUserId();
				String vin = _coreServiceAccessor.getVehicleInfo().getVin();

				Log.d("EVPHV_LIB",
						"SettingManager:--Nickname Set (Remote Service) ----->>>");
				// The remote store is written first, and the cached VehicleInfo nickname only
				// after it returns OK.
				int returnValue = _coreServiceAccessor.getRemoteService()
						.setNickname(userId, vin, _inputNickname);
				Log.d("EVPHV_LIB",
						"SettingManager:--Nickname Set (Remote Service) <<<-----:"
								+ ResultCode.getValueOf(returnValue));
				ResultCode resultCode = ResultCode.getValueOf(returnValue);
				if (!(resultCode == ResultCode.OK)) {
					throw new EvphvException(resultCode);
				}

				Log.d("EVPHV_LIB",
						"SettingManager:--Nickname Set (Core Service Accessor) ----->>>");
				_coreServiceAccessor.getVehicleInfo().setNickname(_inputNickname);
				Log.d("EVPHV_LIB",
						"SettingManager:--Nickname Set (Core Service Accessor) <<<-----");

				_handler.sendMessage(_handler
						.obtainMessage(MESSAGE_UPDATE_NICKNAME_CHANGE));

			} else if (requestName
					.equals("_NOTIFICATION_MAIL_")) {

				// The local stores use "on"/"off" rather than the "TRUE"/"FALSE" sent in the
				// request.
				String notificationMail;
				if (_inputNotificationMail == true) {
					notificationMail = "on";
				} else {
					notificationMail = "off";
				}

				String userId = _coreServiceAccessor.getUserId();
				String vin = _coreServiceAccessor.getVehicleInfo().getVin();

				Log.d("EVPHV_LIB",
						"SettingManager:--Notification Mail Set (Remote Service) ----->>>");
				int returnValue = _coreServiceAccessor.getRemoteService()
						.setSrvSetInfoByType(userId, vin, "NotificationMail",
								notificationMail);
				Log.d("EVPHV_LIB",
						"SettingManager:--Notification Mail Set (Remote Service) <<<-----:"
								+ ResultCode.getValueOf(returnValue));
				ResultCode resultCode = ResultCode.getValueOf(returnValue);
				if (!(resultCode == ResultCode.OK)) {
					throw new EvphvException(resultCode);
				}

				Log.d("EVPHV_LIB",
						"SettingManager:--Notification Mail Set (Core Service Accessor) ----->>>");
				// Every cached record of type "NotificationMail" is updated, because the loop does
				// not stop at the first match. A new record is appended only when none exists. For
				// example, with [X, NotificationMail="off"] and true, the second record becomes
				// "on" and nothing is appended.
				List srvSetInfoRecordList = _coreServiceAccessor
						.getVehicleInfo().getSrvSetInfoRecordList();
				boolean isExists = false;
				for (int i = 0; i < srvSetInfoRecordList.size(); i++) {
					if (((SrvSetInfoRecord) srvSetInfoRecordList.get(i))
							.getType().equals("NotificationMail")) {
						((SrvSetInfoRecord) srvSetInfoRecordList.get(i))
								.setValue(notificationMail);
						isExists = true;
					}
				}
				if (!isExists) {
					SrvSetInfoRecord srvSetInfoRecord = new SrvSetInfoRecord();
					srvSetInfoRecord.setType("NotificationMail");
					srvSetInfoRecord.setValue(notificationMail);
					srvSetInfoRecordList.add(srvSetInfoRecord);
				}
				Log.d("EVPHV_LIB",
						"SettingManager:--Notification Mail Set (Core Service Accessor) <<<-----");

				_handler.sendMessage(_handler
						.obtainMessage(MESSAGE_UPDATE_NOTIFICATION_MAIL));
			}

		} catch (EvphvException ee) {
			// The exception is rebuilt from its code, message and extra message and handed to the
			// Handler, which reports it through onUpdateError.
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR,
					new EvphvException(ee.getResultCode(), ee.getMessage(), ee
							.getMessageEx())));

		} catch (RemoteException e) {
			// Placed before the general catch so failures of the remote-service calls map to
			// REMOTE_INVOCATION instead of NG.
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			_handler
					.sendMessage(_handler.obtainMessage(MESSAGE_ERROR,
							new EvphvException(ResultCode.REMOTE_INVOCATION)));

		} catch (Exception e) {
			// Any other failure, including a null from a parser or the accessor, is reported to
			// the listener as NG.
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR,
					new EvphvException(ResultCode.NG)));
		}
		Log.d("EVPHV_LIB",
				"SettingManager:onCallbackFromHttpsClientManager <<<----------");
	}

	@Override
	public void onCallbackFromSmartGBookLibManager(String requestName,
			int status, String result) {
		// Runs after a SmartGBookLibManager request finishes. It validates the status and the
		// result code, then posts either the parsed support address, a change confirmation or
		// MESSAGE_ERROR.
		Log.d("EVPHV_LIB",
				"SettingManager:onCallbackFromSmartGBookLibManager ---------->>>");
		Log.d("EVPHV_LIB",
				"SettingManager:--Service Key:" + requestName);
		Log.d("EVPHV_LIB", "SettingManager:--Status     :" + status);
		Log.d("EVPHV_LIB", "SettingManager:--Response   :" + result);
		Log.d("EVPHV_LIB",
				"SettingManager:--Is Requesting:" + _isRequestingToGdc);

		// Drops callbacks that arrive after cancelUpdate or when no request from this class is
		// running.
		if (!_isRequestingToGdc) {
			return;
		}
		if (!(requestName.equals("07001") || requestName
				.equals("07002"))) {
			return;
		}

		try {

			// Any status other than 1 is treated as failure, with the status number as the
			// message; for example, status 0 produces GDC_STATUS_ERROR with message "0".
			if (status != 1) {
				throw new EvphvException(ResultCode.GDC_STATUS_ERROR,
						String.valueOf(status));
			}

			Log.d("EVPHV_LIB",
					"SettingManager:--Result Element XML Parse (SmartGBook XML Parser) ----->>>");
			// For both keys, only result code "007000" counts as success. Any other code becomes
			// GDC_RESULT_ERROR with that code and its description.
			SmartGBookXmlParser smartGBookXmlParser = new SmartGBookXmlParser();
			SmartGBookXmlParser.ResultElement rResult = smartGBookXmlParser
					.getResultElement(result);
			Log.d("EVPHV_LIB",
					"SettingManager:--Result Element XML Parse (SmartGBook XML Parser) ----->>>:"
							+ rResult);

			String resultCode = rResult.getCode();
			String resultDescription = rResult.getDescription();
			Log.d("EVPHV_LIB",
					"SettingManager:--Result Code       :" + resultCode);
			Log.d("EVPHV_LIB",
					"SettingManager:--Result Description:" + resultDescription);

			if (requestName.equals("07001")) {
				if (resultCode.equals("007000")) {

					Log.d("EVPHV_LIB",
							"SettingManager:--Support Address XML Parse (SmartGBook XML Parser) ----->>>");
					// Only the read key "07001" has a response body worth parsing; the update key
					// just confirms success.
					SmartGBookSupportAddressData supportAddressData = smartGBookXmlParser
							.parseSupportAddress(result);
					Log.d("EVPHV_LIB",
							"SettingManager:--Support Address XML Parse (SmartGBook XML Parser) <<<-----"
									+ supportAddressData);

					_handler.sendMessage(_handler.obtainMessage(
							MESSAGE_UPDATE_SUPPORT_ADDRESS,
							supportAddressData));

				} else {
					throw new EvphvException(ResultCode.GDC_RESULT_ERROR,
							resultCode, resultDescription);
				}

			} else if (requestName.equals("07002")) {
				if (resultCode.equals("007000")) {
					_handler.sendMessage(_handler
							.obtainMessage(MESSAGE_UPDATE_SUPPORT_ADDRESS_CHANGE));

				} else {
					throw new EvphvException(ResultCode.GDC_RESULT_ERROR,
							resultCode, resultDescription);
				}
			}

		} catch (EvphvException ee) {
			// Rebuilt and posted like the HTTPS branch, so the Handler's cancelUpdate also clears
			// the active registration on failure.
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR,
					new EvphvException(ee.getResultCode(), ee.getMessage(), ee
							.getMessageEx())));

		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
			_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR,
					new EvphvException(ResultCode.NG)));
		}
		Log.d("EVPHV_LIB",
				"SettingManager:onCallbackFromSmartGBookLibManager <<<----------");
	}

	@Override
	public void onSamlAssertionUpdatedFromHttpsClientManager(String samlAssertion) {
		Log.d("EVPHV_LIB",
				"SettingManager:onSamlAssertionUpdatedFromHttpsClientManager ---------->>>");
		Log.d("EVPHV_LIB",
				"SettingManager:--New SAML Assertion");
		// A renewed assertion is stored only while an HTTPS request from this manager is running.
		// The remote service is written first and the accessor cache only after an OK. A failure
		// posts MESSAGE_ERROR, whose cancelUpdate also cancels the running request.
		if (_isRequestingToTsc) {

			try {
				String userId = _coreServiceAccessor.getUserId();

				Log.d("EVPHV_LIB",
						"SettingManager:--SAML Assertion Set (Remote Service) ----->>>");
				int returnValue = _coreServiceAccessor.getRemoteService()
						.setSamlAssertion(userId, samlAssertion);
				Log.d("EVPHV_LIB",
						"SettingManager:--SAML Assertion Set (Remote Service) <<<-----:"
								+ ResultCode.getValueOf(returnValue));
				ResultCode resultCode = ResultCode.getValueOf(returnValue);
				if (!(resultCode == ResultCode.OK)) {
					throw new EvphvException(resultCode);
				}

				_coreServiceAccessor.setSamlAssertion(samlAssertion);

			} catch (EvphvException ee) {
				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR,
						new EvphvException(ee.getResultCode(), ee.getMessage(),
								ee.getMessageEx())));

			} catch (Exception e) {
				Log.e("EVPHV_LIB", CLASS_NAME, e);
				_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR,
						new EvphvException(ResultCode.NG)));
			}
			Log.d("EVPHV_LIB",
					"SettingManager:onSamlAssertionUpdatedFromHttpsClientManager <<<----------");
		}
	}

	@Override
	public void onErrorFromCoreServiceManager(ResultCode resultCode,
			String requestName) {
		// Core service errors are only logged here.
		Log.d("EVPHV_LIB",
				"SettingManager:onErrorFromCoreServiceManager ----------");
	}

	@Override
	public void onErrorFromHttpsClientManager(ResultCode resultCode,
			String requestName) {
		Log.d("EVPHV_LIB",
				"SettingManager:onErrorFromHttpsClientManager ---------->>>");
		Log.d("EVPHV_LIB",
				"SettingManager:--Result :" + resultCode);
		Log.d("EVPHV_LIB",
				"SettingManager:--Message:" + requestName);
		Log.d("EVPHV_LIB",
				"SettingManager:--Is Requesting:" + _isRequestingToTsc);

		// Late errors after cancelUpdate are ignored. Otherwise, the manager's result code is
		// forwarded with the request name as the exception's message.
		if (!_isRequestingToTsc) {
			return;
		}
		_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR,
				new EvphvException(resultCode, requestName)));
		Log.d("EVPHV_LIB",
				"SettingManager:onErrorFromHttpsClientManager <<<----------");
	}

	@Override
	public void onErrorFromSmartGBookLibManager(String requestName) {
		Log.d("EVPHV_LIB",
				"SettingManager:onErrorFromSmartGBookLibManager ---------->>>");
		Log.d("EVPHV_LIB",
				"SettingManager:--Service Key:" + requestName);
		Log.d("EVPHV_LIB",
				"SettingManager:--Is Requesting:" + _isRequestingToGdc);

		// Every SmartGBookLibManager error maps to GDC_NG, whichever key failed.
		if (!_isRequestingToGdc) {
			return;
		}
		_handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR,
				new EvphvException(ResultCode.GDC_NG)));
		Log.d("EVPHV_LIB",
				"SettingManager:onErrorFromSmartGBookLibManager <<<----------");
	}

	@Override
	public void onCanBtDisconnectedFromCoreServiceManager() {
		// Bluetooth disconnect notices are only logged and do not affect settings requests.
		Log.d("EVPHV_LIB",
				"SettingManager:onCanBtDisconnectedFromCoreServiceManager ----------");
	}

	@Override
	public void onCanBtActivatedFromCoreServiceManager(String value) {
		// Bluetooth activation notices are likewise only logged.
		Log.d("EVPHV_LIB",
				"SettingManager:onCanBtActivatedFromCoreServiceManager ----------");
	}

	// ---------------------------------------------------------
	// 自動ログイン値をセットする
	// ---------------------------------------------------------
	public void setAutomaticLogin(boolean automaticLogin) {
		// commit() writes synchronously before returning. Exceptions are logged only, so the
		// caller gets no sign that the value was not saved.
		Log.d("EVPHV_LIB",
				"SettingManager:setAutomaticLogin ---------->>>");
		Log.d("EVPHV_LIB", "SettingManager:--Value:" + automaticLogin);
		try {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putBoolean("automaticLogin", automaticLogin);
			editor.commit();
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
		}
		Log.d("EVPHV_LIB",
				"SettingManager:setAutomaticLogin <<<----------");
	}

	// ---------------------------------------------------------
	// 常駐サービス値をセットする
	// ---------------------------------------------------------
	public void setResidentService(boolean residentService) {
		// Read back by getResidentService, whose default for a never-written key is true.
		Log.d("EVPHV_LIB",
				"SettingManager:setResidentService ---------->>>");
		Log.d("EVPHV_LIB", "SettingManager:--Value:" + residentService);
		try {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putBoolean("residentService", residentService);
			editor.commit();
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
		}
		Log.d("EVPHV_LIB",
				"SettingManager:setResidentService <<<----------");
	}

	// ---------------------------------------------------------
	// 温度単位値をセットする
	// ---------------------------------------------------------
	public void setTemperatureUnit(String temperatureUnit) {
		// Stored exactly as given, with no check of the value; getTemperatureUnit returns it
		// unchanged.
		Log.d("EVPHV_LIB",
				"SettingManager:setTemperatureUnit ---------->>>");
		Log.d("EVPHV_LIB", "SettingManager:--Value:" + temperatureUnit);
		try {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putString("temperatureUnit", temperatureUnit);
			editor.commit();
		} catch (Exception e) {
			Log.e("EVPHV_LIB", CLASS_NAME, e);
		}
		Log.d("EVPHV_LIB",
				"SettingManager:setTemperatureUnit <<<----------");
	}
}
