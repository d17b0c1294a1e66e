/*
 * Fetches the latest vehicle data record in one of two ways and hands it to an
 * ILatestDataListener: over the [CAN-BT] link through the remote service, or from the server over
 * HTTPS. A public request method checks that no other manager is active, registers this one and
 * starts one of the two paths. Its ResultCode only says whether the request was sent. The data
 * comes back later through callbacks from the HTTPS client or the core service, or a 3000 ms
 * timeout task fires instead. Every outcome is posted to one Handler, which ends the request with
 * cancelUpdate before calling the listener. Two flags and the pending Task reference make late or
 * stray callbacks do nothing.
 */
package com.melneren.evphv.lib.api;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.LocationGetManager;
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
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Results reach the listener only through _handler, so the listener runs on the thread whose
 * Looper was current when this object was built, whichever thread the callbacks below arrive on.
 */
public class LatestDataManager extends BaseManager implements IHttpsClientListener {

    private static final String CLASS_NAME = LatestDataManager.class.getSimpleName();

    /**
     * Class names allowed to call the constructor. The constructor compares the immediate caller's
     * class name with each entry using equals, so subclasses or wrappers of the listed class do
     * not match.
     */
    private static List PERMISSION_CLASS_NAME = new ArrayList();

    static {
        PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.core.CoreServiceManager");
    }

    /**
     * Message.what codes handled by _handler. MESSAGE_UPDATE carries a LatestDataRecord in obj and
     * MESSAGE_ERROR carries an EvphvException.
     */
    private static final int MESSAGE_UPDATE = 0;
    private static final int MESSAGE_ERROR = 9;

    private ICoreServiceAccessor _coreServiceAccessor = null;

    /**
     * Listener for the current request. Each request method replaces it before its checks, so a
     * call that returns an error code still leaves the new listener in place.
     */
    ILatestDataListener _callbackListener = null;

    private HttpsClientManager _httpsClientManager = null;

    /**
     * Shared with Task, which reaches it from its own worker thread through its manager reference.
     */
    LocationGetManager _locationManager = null;

    /**
     * Single-thread executor whose only job here is the [CAN-BT] timeout task. _scheduledFuture
     * holds the last scheduled run so that cancelUpdate, the reply callback and a failed send can
     * cancel it.
     */
    private ScheduledExecutorService _scheduledExecutor = null;
    private ScheduledFuture _scheduledFuture = null;

    /**
     * Set while a [CAN-BT] or server request is outstanding. The callbacks return at once when the
     * matching flag is false, which is how replies arriving after cancelUpdate or after a failed
     * send are dropped.
     */
    private boolean _isRequestingToCanBt = false;
    private boolean _isRequestingToTsc = false;

    // The Task building the record for the current [CAN-BT] reply, or null when none is running.
    private volatile Task _pendingTask = null;

    public LatestDataManager(ICoreServiceAccessor coreServiceAccessor) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "LatestDataManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Core Service Accessor:" + coreServiceAccessor);
        _coreServiceAccessor = coreServiceAccessor;
        // The HTTPS client is created with this object as its listener, so its responses, errors
        // and SAML updates come back to the on...FromHttpsClientManager methods below.
        _httpsClientManager = new HttpsClientManager(coreServiceAccessor.getUserId(), coreServiceAccessor.getUserPassword(), coreServiceAccessor.getContext(), this);
        _locationManager = new LocationGetManager(coreServiceAccessor.getContext());
        // Only the permitted classes may create this manager
        Throwable throwable = new Throwable();
        // Index 0 of the trace is this constructor, so index 1 is the frame that called new, and
        // its class name must equal an entry of PERMISSION_CLASS_NAME. The check runs after the
        // HTTPS and location managers are built. On a mismatch a RuntimeException with no message
        // is thrown, and the caller gets no object.
        StackTraceElement stackTraceElement = throwable.getStackTrace()[1];
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Invoker Class Name:" + stackTraceElement.getClassName());
        boolean isInvokeOK = false;
        for (int i = 0; i < PERMISSION_CLASS_NAME.size(); i++) {
            isInvokeOK = stackTraceElement.getClassName().equals(PERMISSION_CLASS_NAME.get(i));
            if (isInvokeOK) {
                break;
            }
        }
        if (!isInvokeOK) {
            throw new RuntimeException();
        }
        // The executor is created only after the caller check has passed.
        _scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "LatestDataManager <<<----------");
    }

    /**
     * Built by a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread running the constructor. That thread must have a Looper, and every
     * listener call runs on it.
     */
    Handler _handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d("EVPHV_LIB", CLASS_NAME + ":" + "handleMessage ---------->>>");
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Message:" + msg);
            try {
                LatestDataRecord latestDataRecord = null;
                EvphvException evphvException = null;
                switch (msg.what) {
                    case MESSAGE_UPDATE:
                        // cancelUpdate runs before the listener, so the flags, the pending task,
                        // the timeout, the HTTPS request and the active-manager registry are all
                        // reset first. Any later callbacks for this request are then dropped by
                        // the flag checks.
                        cancelUpdate();
                        latestDataRecord = (LatestDataRecord) msg.obj;
                        if (_callbackListener != null) {
                            _callbackListener.onUpdate(latestDataRecord, LatestDataManager.this);
                            Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdate");
                            Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + latestDataRecord);
                            Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + LatestDataManager.this);
                        }
                        break;
                    case MESSAGE_ERROR:
                        // Errors go through the same reset whether they came from the server path,
                        // the [CAN-BT] path or the timeout task.
                        cancelUpdate();
                        evphvException = (EvphvException) msg.obj;
                        if (_callbackListener != null) {
                            _callbackListener.onUpdateError(evphvException.getResultCode(), evphvException.getMessage(), evphvException.getMessageEx(), LatestDataManager.this);
                            Log.d("EVPHV_LIB", CLASS_NAME + ":" + "Listener.onUpdateError");
                            Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + evphvException.getResultCode());
                            Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + evphvException.getMessage());
                            Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + evphvException.getMessageEx());
                            Log.d("EVPHV_LIB", CLASS_NAME + ":" + ">>>Param:" + LatestDataManager.this);
                        }
                        break;
                }
            } catch (Exception e) {
                // An exception thrown by the listener is only logged; the reset above has already
                // happened.
                Log.e("EVPHV_LIB", CLASS_NAME, e);
            }
            Log.d("EVPHV_LIB", CLASS_NAME + ":" + "handleMessage <<<----------");
        }
    };

    /**
     * Starts a request, preferring [CAN-BT] and falling back to the server when the link is not
     * usable. It returns OK when the request was sent and MULTIPLE_LAUNCH when another manager is
     * active. A RemoteException from the remote service gives REMOTE_INVOCATION and any other
     * exception gives NG; otherwise the code from the chosen path is returned. The data itself
     * arrives later through the listener.
     */
    public ResultCode requestUpdate(ILatestDataListener callbackListener) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "requestUpdate ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Callback Listener:" + callbackListener);
        _callbackListener = callbackListener;
        ResultCode resultCode = ResultCode.OK;
        try {
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Has Active Manager (Core Service Accessor) ----->>>");
            // An already registered manager blocks this request; the registry is shared through
            // the core service accessor.
            boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Has Active Manager (Core Service Accessor) <<<-----:" + hasActiveManager);
            if (hasActiveManager) {
                throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
            }
            try {
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Is [CAN-BT] Connected (Remote Service) ----->>>");
                // All three values are read before any check, so the remote service is queried
                // even when the link is down. A RemoteException here is not caught by the inner
                // catch, so it ends the call with REMOTE_INVOCATION instead of falling back to the
                // server.
                boolean isConnectedWithCanBt = _coreServiceAccessor.getRemoteService().isConnectedWithCanBt();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Is [CAN-BT] Connected (Remote Service) <<<-----:" + isConnectedWithCanBt);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Connected [CAN-BT] Id (Remote Service) ----->>>");
                String connectedCanBtId = _coreServiceAccessor.getRemoteService().getConnectedCanBtId();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Connected [CAN-BT] Id (Remote Service) <<<-----:" + connectedCanBtId);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Selected [CAN-BT] Id (Remote Service) ----->>>");
                String selectedCanBtId = _coreServiceAccessor.getRemoteService().getSelectedCanBtId();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Selected [CAN-BT] Id (Remote Service) <<<-----:" + selectedCanBtId);
                if (!isConnectedWithCanBt) {
                    throw new InnerCanBtInvalidException(this);
                }
                // The link counts as usable only when the connected id equals the selected id. A
                // null connected id throws NullPointerException, which reaches the last catch and
                // returns NG.
                if (!connectedCanBtId.equals(selectedCanBtId)) {
                    throw new InnerCanBtInvalidException(this);
                }
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Register (Core Service Accessor) ----->>>");
                // Registered before sending and unregistered when the send does not return OK, so
                // a failed call leaves the registry as it found it.
                _coreServiceAccessor.registerActiveManager(this);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Register (Core Service Accessor) <<<-----");
                resultCode = requestToCanBt();
                if (resultCode != ResultCode.OK) {
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager UnRegister (Core Service Accessor) ----->>>");
                    _coreServiceAccessor.unregisterActiveManager(this);
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager UnRegister (Core Service Accessor) <<<-----");
                }
            } catch (InnerCanBtInvalidException e) {
                // No usable [CAN-BT] connection: fall back to the server request
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Register (Core Service Accessor) ----->>>");
                // Same register, send, unregister order as the [CAN-BT] branch, but with the
                // server request. Example: link disconnected and server send OK, so this returns
                // OK and the listener later gets the server's record.
                _coreServiceAccessor.registerActiveManager(this);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Register (Core Service Accessor) <<<-----");
                resultCode = requestToTsc();
                if (resultCode != ResultCode.OK) {
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager UnRegister (Core Service Accessor) ----->>>");
                    _coreServiceAccessor.unregisterActiveManager(this);
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager UnRegister (Core Service Accessor) <<<-----");
                }
            }
        } catch (EvphvException e) {
            resultCode = e.getResultCode();
        } catch (RemoteException e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            resultCode = ResultCode.REMOTE_INVOCATION;
        } catch (Exception e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            resultCode = ResultCode.NG;
        }
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "requestUpdate <<<----------");
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "<<<Return:" + resultCode);
        return resultCode;
    }

    /**
     * Same as requestUpdate, but it always uses the server request and skips every [CAN-BT] check.
     * requestToTsc maps its own exceptions to NG, so the catches here see only MULTIPLE_LAUNCH or
     * a failure from the accessor calls.
     */
    public ResultCode reqestUpdateHTTP(ILatestDataListener callbackListener) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "reqestUpdateHTTP ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Callback Listener:" + callbackListener);
        _callbackListener = callbackListener;
        ResultCode resultCode = ResultCode.OK;
        try {
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Has Active Manager (Core Service Accessor) ----->>>");
            boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Has Active Manager (Core Service Accessor) <<<-----:" + hasActiveManager);
            if (hasActiveManager) {
                throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
            }
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Register (Core Service Accessor) ----->>>");
            _coreServiceAccessor.registerActiveManager(this);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Register (Core Service Accessor) <<<-----");
            resultCode = requestToTsc();
            if (resultCode != ResultCode.OK) {
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager UnRegister (Core Service Accessor) ----->>>");
                _coreServiceAccessor.unregisterActiveManager(this);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager UnRegister (Core Service Accessor) <<<-----");
            }
        } catch (EvphvException e) {
            resultCode = e.getResultCode();
        } catch (Exception e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            resultCode = ResultCode.NG;
        }
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "reqestUpdateHTTP <<<----------");
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "<<<Return:" + resultCode);
        return resultCode;
    }

    /**
     * Same checks as requestUpdate but with no fallback. A missing link returns
     * CAN_BT_NO_CONNECTION and differing connected and selected ids return CAN_BT_MISMATCH, both
     * before anything is registered.
     */
    public ResultCode reqestUpdateBT(ILatestDataListener callbackListener) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "reqestUpdateBT ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Callback Listener:" + callbackListener);
        _callbackListener = callbackListener;
        ResultCode resultCode = ResultCode.OK;
        try {
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Has Active Manager (Core Service Accessor) ----->>>");
            boolean hasActiveManager = _coreServiceAccessor.hasActiveManager();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Has Active Manager (Core Service Accessor) <<<-----:" + hasActiveManager);
            if (hasActiveManager) {
                throw new EvphvException(ResultCode.MULTIPLE_LAUNCH);
            }
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Is [CAN-BT] Connected (Remote Service) ----->>>");
            boolean isConnectedWithCanBt = _coreServiceAccessor.getRemoteService().isConnectedWithCanBt();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Is [CAN-BT] Connected (Remote Service) <<<-----:" + isConnectedWithCanBt);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Connected [CAN-BT] Id (Remote Service) ----->>>");
            String connectedCanBtId = _coreServiceAccessor.getRemoteService().getConnectedCanBtId();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Connected [CAN-BT] Id (Remote Service) <<<-----:" + connectedCanBtId);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Selected [CAN-BT] Id (Remote Service) ----->>>");
            String selectedCanBtId = _coreServiceAccessor.getRemoteService().getSelectedCanBtId();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Selected [CAN-BT] Id (Remote Service) <<<-----:" + selectedCanBtId);
            if (!isConnectedWithCanBt) {
                throw new EvphvException(ResultCode.CAN_BT_NO_CONNECTION);
            }
            if (!connectedCanBtId.equals(selectedCanBtId)) {
                throw new EvphvException(ResultCode.CAN_BT_MISMATCH);
            }
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Register (Core Service Accessor) ----->>>");
            _coreServiceAccessor.registerActiveManager(this);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Register (Core Service Accessor) <<<-----");
            resultCode = requestToCanBt();
            if (resultCode != ResultCode.OK) {
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager UnRegister (Core Service Accessor) ----->>>");
                _coreServiceAccessor.unregisterActiveManager(this);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager UnRegister (Core Service Accessor) <<<-----");
            }
        } catch (EvphvException e) {
            resultCode = e.getResultCode();
        } catch (RemoteException e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            resultCode = ResultCode.REMOTE_INVOCATION;
        } catch (Exception e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            resultCode = ResultCode.NG;
        }
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "reqestUpdateBT <<<----------");
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "<<<Return:" + resultCode);
        return resultCode;
    }

    /**
     * Ends any request. Clearing both flags and the pending task makes late callbacks ignored, and
     * the timeout is cancelled with interruption. The HTTPS request is cancelled, and every active
     * manager in the accessor is cleared, not just this one. A running Task is not stopped: it
     * finishes its wait and then drops its result because _pendingTask no longer points to it.
     */
    public void cancelUpdate() {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "cancelUpdate ---------->>>");
        _isRequestingToCanBt = false;
        _isRequestingToTsc = false;
        _pendingTask = null;
        if (_scheduledFuture != null) {
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Task Schedule Cancel ----->>>");
            _scheduledFuture.cancel(true);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Task Schedule Cancel <<<-----");
        }
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Http Request Cancel (Https Client Manager) ----->>>");
        _httpsClientManager.cancelRequest();
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Http Request Cancel (Https Client Manager) <<<-----");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Clear (Core Service Accessor) ----->>>");
        _coreServiceAccessor.clearActiveManagers();
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Active Manager Clear (Core Service Accessor) <<<-----");
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "cancelUpdate <<<----------");
    }

    /**
     * Sends the [CAN-BT] request through the remote service and returns the mapped ResultCode; the
     * reply comes later through onCallbackFromCoreServiceManager.
     */
    private ResultCode requestToCanBt() {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "requestToCanBt ---------->>>");
        ResultCode resultCode = ResultCode.OK;
        try {
            try {
                // The flag and the 3000 ms timeout are set before sending, so a reply or error
                // arriving during the remote call is already accepted and the wait is bounded from
                // the start.
                _isRequestingToCanBt = true;
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Task Scheduled ----->>>");
                _scheduledFuture = _scheduledExecutor.schedule(_scheduledTask, 3000, TimeUnit.MILLISECONDS);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Task Scheduled <<<-----");
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Vehicle Info 1 Request (Remote Service) ----->>>");
                // Message id 49 is sent with no payload, and a reply is matched only by id 33 in
                // onCallbackFromCoreServiceManager. A non-OK return becomes an EvphvException so
                // that the inner catch undoes the flag and the timeout.
                int returnCode = _coreServiceAccessor.getRemoteService().requestToCanBt((byte) 49, null);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Vehicle Info 1 Request (Remote Service) <<<-----:" + ResultCode.getValueOf(returnCode));
                resultCode = ResultCode.getValueOf(returnCode);
                if (resultCode != ResultCode.OK) {
                    throw new EvphvException(resultCode);
                }
            } catch (Exception e) {
                // Stop waiting for the [CAN-BT] response when the request failed
                _isRequestingToCanBt = false;
                // Cancelled with interruption so the timeout does not post an error for a request
                // that was never sent. The exception is then rethrown to the outer catches, which
                // turn it into the return code; for example, a RemoteException becomes
                // REMOTE_INVOCATION.
                if (_scheduledFuture != null) {
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Task Schedule Cancel ----->>>");
                    _scheduledFuture.cancel(true);
                    Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Task Schedule Cancel <<<-----");
                }
                throw e;
            }
        } catch (EvphvException e) {
            resultCode = e.getResultCode();
        } catch (RemoteException e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            resultCode = ResultCode.REMOTE_INVOCATION;
        } catch (Exception e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            resultCode = ResultCode.NG;
        }
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "requestToCanBt <<<----------");
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "<<<Return:" + resultCode);
        return resultCode;
    }

    /**
     * Builds the XML body from the user id, SAML assertion and VIN, then hands it to the HTTPS
     * client. The response comes back through onCallbackFromHttpsClientManager or
     * onErrorFromHttpsClientManager. An exception while gathering values or building the body
     * returns NG with the flag still false. No timeout is scheduled on this path.
     */
    private ResultCode requestToTsc() {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "requestToTsc ---------->>>");
        ResultCode resultCode = ResultCode.OK;
        try {
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "User Id (Core Service Accessor) ----->>>");
            String userId = _coreServiceAccessor.getUserId();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "User Id (Core Service Accessor) <<<-----:" + userId);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "SAML Assertion (Core Service Accessor) ----->>>");
            String samlAssertion = _coreServiceAccessor.getSamlAssertion();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "SAML Assertion (Core Service Accessor) <<<-----");
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "VIN (Core Service Accessor) ----->>>");
            String vin = _coreServiceAccessor.getVehicleInfo().getVin();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "VIN (Core Service Accessor) <<<-----:" + vin);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Latest Data XML Generate (XML Generator) ----->>>");
            String requestBody = new XmlGenerator().generateLatestData(userId, samlAssertion, vin);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Latest Data XML Generate (XML Generator) <<<-----");
            // Set before dataDownload so that callbacks fired during or after the call are
            // accepted, and cleared again when the send is not OK so that a late callback is
            // ignored.
            _isRequestingToTsc = true;
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Data Download (Https Client Manager) ----->>>");
            resultCode = _httpsClientManager.dataDownload(requestBody, true);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Data Download (Https Client Manager) <<<-----:" + resultCode);
            if (resultCode != ResultCode.OK) {
                _isRequestingToTsc = false;
            }
        } catch (Exception e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            resultCode = ResultCode.NG;
        }
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "requestToTsc <<<----------");
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "<<<Return:" + resultCode);
        return resultCode;
    }

    /**
     * Handles the server reply, and only while a server request is pending and the request name is
     * _DATA_DOWNLOAD_; any other name does nothing.
     */
    @Override
    public void onCallbackFromHttpsClientManager(String requestName, String respBody) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCallbackFromHttpsClientManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "RequestName:" + requestName);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Response   :" + respBody);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Is Requesting:" + _isRequestingToTsc);
        if (!_isRequestingToTsc) {
            return;
        }
        if (requestName.equals("_DATA_DOWNLOAD_")) {
            try {
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Error Element XML Parse (XML Parser) ----->>>");
                XmlParser xmlParser = new XmlParser();
                XmlParser.ErrorElement errorElement = xmlParser.getErrorElement(respBody);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Error Element XML Parse (XML Parser) ----->>>:" + errorElement);
                String errorCode = errorElement.getErrorCode();
                String errorStatement = errorElement.getErrorStatement();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Error Code     :" + errorCode);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Error Statement:" + errorStatement);
                // A non-empty error code becomes TSC_RESULT_ERROR carrying the code and statement.
                // Otherwise the same body is parsed into a record and posted as MESSAGE_UPDATE.
                if (!errorCode.equals("")) {
                    throw new EvphvException(ResultCode.TSC_RESULT_ERROR, errorCode, errorStatement);
                }
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Latest Data XML Parse (XML Parser) ----->>>");
                LatestDataRecord latestDataRecord = xmlParser.parseLatestData(respBody);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Latest Data XML Parse (XML Parser) <<<-----:" + latestDataRecord);
                _handler.sendMessage(_handler.obtainMessage(MESSAGE_UPDATE, latestDataRecord));
            } catch (EvphvException e) {
                // The caught exception is copied into a new EvphvException with the same code and
                // messages before posting. A parse failure or any other exception is posted as NG.
                _handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(e.getResultCode(), e.getMessage(), e.getMessageEx())));
            } catch (Exception e) {
                Log.e("EVPHV_LIB", CLASS_NAME, e);
                _handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
            }
            Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCallbackFromHttpsClientManager <<<----------");
        }
    }

    @Override
    public void onErrorFromHttpsClientManager(ResultCode resultCode, String message) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onErrorFromHttpsClientManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Result :" + resultCode);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Message:" + message);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Is Requesting:" + _isRequestingToTsc);
        if (!_isRequestingToTsc) {
            return;
        }
        _handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(resultCode, message)));
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onErrorFromHttpsClientManager <<<----------");
    }

    /**
     * Runs when the HTTPS client reports a new SAML assertion during a server request. The
     * assertion goes to the remote service first, and the accessor's copy is updated only after
     * that call returns OK. A failure posts MESSAGE_ERROR, which ends the whole request through
     * cancelUpdate even if the download itself would succeed.
     */
    @Override
    public void onSamlAssertionUpdatedFromHttpsClientManager(String samlAssertion) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onSamlAssertionUpdatedFromHttpsClientManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "New SAML Assertion");
        if (!_isRequestingToTsc) {
            return;
        }
        try {
            String userId = _coreServiceAccessor.getUserId();
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "SAML Assertion Set (Remote Service) ----->>>");
            int returnCode = _coreServiceAccessor.getRemoteService().setSamlAssertion(userId, samlAssertion);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "SAML Assertion Set (Remote Service) <<<-----:" + ResultCode.getValueOf(returnCode));
            ResultCode resultCode = ResultCode.getValueOf(returnCode);
            if (resultCode != ResultCode.OK) {
                throw new EvphvException(resultCode);
            }
            _coreServiceAccessor.setSamlAssertion(samlAssertion);
        } catch (EvphvException e) {
            _handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(e.getResultCode(), e.getMessage(), e.getMessageEx())));
        } catch (Exception e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            _handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
        }
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onSamlAssertionUpdatedFromHttpsClientManager <<<----------");
    }

    /**
     * Accepts a [CAN-BT] reply only while that request is pending, only for message id 33, and
     * only the first time. Example: id 33 arrives, the timeout is cancelled and a Task thread
     * starts; a second id 33 before cancelUpdate finds _pendingTask set and returns. Any other id
     * returns without touching the timeout.
     */
    @Override
    public void onCallbackFromCoreServiceManager(byte canBtMessageId, byte[] serialData) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCallbackFromCoreServiceManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Command Class:" + canBtMessageId);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Serial Data  :" + serialData);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Is Requesting:" + _isRequestingToCanBt);
        if (!_isRequestingToCanBt) {
            return;
        }
        if (canBtMessageId != 33) {
            return;
        }
        // A second reply for the same request is ignored.
        if (_pendingTask != null) {
            return;
        }
        if (_scheduledFuture != null) {
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Task Schedule Cancel ----->>>");
            _scheduledFuture.cancel(true);
            Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Task Schedule Cancel <<<-----");
        }
        try {
            Task task = new Task(this, serialData);
            // _pendingTask is set before the thread starts, so the Task finds itself current when
            // it checks after its wait.
            _pendingTask = task;
            new Thread(task).start();
        } catch (Exception e) {
            Log.e("EVPHV_LIB", CLASS_NAME, e);
            // A failure creating or starting the thread is reported as NG. _pendingTask stays set
            // until the handler's cancelUpdate clears it.
            _handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
        }
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCallbackFromCoreServiceManager <<<----------");
    }

    @Override
    public void onErrorFromCoreServiceManager(ResultCode resultCode, String message) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onErrorFromCoreServiceManager ---------->>>");
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Result :" + resultCode);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Message:" + message);
        Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Is Requesting:" + _isRequestingToCanBt);
        if (!_isRequestingToCanBt) {
            return;
        }
        _handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(resultCode, message)));
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onErrorFromCoreServiceManager <<<----------");
    }

    @Override
    public void onCanBtDisconnectedFromCoreServiceManager() {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCanBtDisconnectedFromCoreServiceManager ----------");
    }

    @Override
    public void onCanBtActivatedFromCoreServiceManager(String connectedCanBtId) {
        Log.d("EVPHV_LIB", CLASS_NAME + ":" + "onCanBtActivatedFromCoreServiceManager ----------");
    }

    // Reports a timeout when no [CAN-BT] response arrives in time
    private Runnable _scheduledTask = new Runnable() {

        // Runs on the executor thread 3000 ms after scheduling unless cancelled. Posting through
        // _handler moves the error, and the cancelUpdate it triggers, onto the handler's thread.
        @Override
        public void run() {
            _handler.sendMessage(_handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.CAN_BT_RESPONSE_TIMEOUT)));
        }
    };

    /**
     * Thrown by requestUpdate when the link is down or the connected and selected ids differ. Its
     * catch there switches to the server request instead of returning an error.
     */
    static class InnerCanBtInvalidException extends Exception {

        final LatestDataManager manager;

        public InnerCanBtInvalidException(LatestDataManager manager) {
            super();
            this.manager = manager;
        }
    }

    // Builds the record from the [CAN-BT] data and adds the current location
    private static class Task implements Runnable {

        /**
         * Kept so that run can reach the manager's location manager, handler and _pendingTask from
         * the worker thread.
         */
        final LatestDataManager manager;
        private byte[] _serialData = null;

        public Task(LatestDataManager manager, byte[] serialData) {
            this.manager = manager;
            _serialData = serialData;
        }

        @Override
        public void run() {
            try {
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Latest Data Record Create ----->>>");
                // The record is built from the raw serial data before the wait, so any exception
                // from building it skips the location steps and goes to the catch below.
                LatestDataRecord latestDataRecord = new LatestDataRecord(_serialData);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Latest Data Record Create <<<-----:" + latestDataRecord);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Location Start (LocationGetManager) ----->>>");
                // The listener is started with the manager's handler, and the thread then sleeps
                // 3000 ms so a fix can arrive before the last location is read. The listener is
                // stopped right after the read.
                manager._locationManager.startLocationListener(manager._handler);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Location Start (LocationGetManager) <<<-----");
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Sleep For Location ----->>>");
                Thread.sleep(3000);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Sleep For Location <<<-----");
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Location Get (LocationGetManager) ----->>>");
                Location location = manager._locationManager.getLocation();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Location Get (LocationGetManager) <<<-----:" + location);
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Location Stop (LocationGetManager) ----->>>");
                manager._locationManager.stopLocationListener();
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Location Stop (LocationGetManager) <<<-----");
                // With no location, the position fields keep whatever the record was built with.
                // Example: an accuracy of 12.7 m becomes "12" because the cast drops the fraction.
                // The time is the location's epoch milliseconds formatted by
                // Utils.getUtcDateString.
                if (location != null) {
                    latestDataRecord.setPositionLat(String.valueOf(location.getLatitude()));
                    latestDataRecord.setPositionLon(String.valueOf(location.getLongitude()));
                    latestDataRecord.setPositionAccuracy(String.valueOf((int) location.getAccuracy()));
                    latestDataRecord.setPositionDateTime(Utils.getUtcDateString(location.getTime()));
                }
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Lat     :" + latestDataRecord.getPositionLat());
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Lon     :" + latestDataRecord.getPositionLon());
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "Accuracy:" + latestDataRecord.getPositionAccuracy());
                Log.d("EVPHV_LIB", CLASS_NAME + ":--" + "DateTime:" + latestDataRecord.getPositionDateTime());
                // A request cancelled or replaced during the wait gets no result.
                if (manager._pendingTask != this) {
                    return;
                }
                // Posted as MESSAGE_UPDATE. The handler's cancelUpdate then clears _pendingTask
                // and the flags, ready for the next request.
                manager._handler.sendMessage(manager._handler.obtainMessage(MESSAGE_UPDATE, latestDataRecord));
            } catch (Exception e) {
                Log.e("EVPHV_LIB", CLASS_NAME, e);
                // Errors, including an InterruptedException from the sleep, are reported only
                // while this Task is still current, the same rule as the check above.
                if (manager._pendingTask == this) {
                    manager._handler.sendMessage(manager._handler.obtainMessage(MESSAGE_ERROR, new EvphvException(ResultCode.NG)));
                }
            }
        }
    }
}
