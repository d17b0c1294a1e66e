/*
 * Runs one shared hub for the whole process. It starts and binds a local background service and
 * passes each callback from that service on to every registered manager. It also holds the session
 * data those managers share: login credentials, a SAML assertion, the current vehicle record and a
 * free-form key-value store. Callers get the hub through getInstance and then call bindService
 * with a listener. When the binder arrives, the hub registers its own remote listener and then
 * tells the caller. Each get...Manager call builds a new manager over a private accessor that
 * reads and writes this same state, and unbindService undoes the registration and the binding.
 */
package com.melneren.evphv.lib.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.melneren.evphv.common.generic.IRemoteService;
import com.melneren.evphv.common.generic.IRemoteServiceListener;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.record.SrvSetInfoRecord;
import com.melneren.evphv.common.record.VehicleInfoRecord;
import com.melneren.evphv.lib.api.CertificationManager;
import com.melneren.evphv.lib.api.HttpsConnectionManager;
import com.melneren.evphv.lib.api.LatestDataManager;
import com.melneren.evphv.lib.api.RealDataManager;
import com.melneren.evphv.lib.api.RemoteDataManager;
import com.melneren.evphv.lib.api.SettingManager;
import com.melneren.evphv.lib.api.SmartGBookLinkManager;
import com.melneren.evphv.lib.generic.BaseManager;
import com.melneren.evphv.service.BluetoothService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreServiceManager {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this one object and
     * all fields below are shared across the process.
     */
    private static CoreServiceManager _instance = new CoreServiceManager();

    /**
     * Stays null until getInstance runs, so bindService and stopService need a prior getInstance
     * call.
     */
    Context _context = null;

    /**
     * Set by bindService and cleared by unbindService; it receives only connect and disconnect
     * notices.
     */
    ICoreServiceListener _callbackListener = null;
    /**
     * Holds the binder proxy only between onServiceConnected and either onServiceDisconnected or a
     * successful unregister in unbindService; null otherwise.
     */
    IRemoteService _remoteService = null;

    /**
     * Credentials and assertion start as empty strings and are written only through the accessor,
     * but are readable both through it and through the public getters.
     */
    String _userId = "";
    String _userPassword = "";
    String _samlAssertion = "";

    /**
     * Replaced only through the accessor's setVehicleInfo, which also rebuilds or clears
     * _vehicleInfo to match.
     */
    VehicleInfoRecord _vehicleInfoRecord = null;
    /**
     * Non-null exactly when the record passed to the last setVehicleInfo call was non-null.
     */
    VehicleInfo _vehicleInfo = null;
    /**
     * Plain map with no synchronization; keys and values are whatever callers store.
     */
    private Map _storage = new HashMap();

    /**
     * Managers that receive remote callbacks, in registration order; the synchronized wrapper
     * makes each single add, remove, size or get atomic.
     */
    List _activeManagers = Collections.synchronizedList(new ArrayList());

    /**
     * The hub only stores this flag for managers and returns it; nothing here acts on it.
     */
    boolean _isSurrender = false;

    /**
     * Each getter reads the record the hub holds at call time, not one captured at construction,
     * so a wrapper kept by a caller reflects later setVehicleInfo calls and throws
     * NullPointerException if the record has since been set to null.
     */
    public class VehicleInfo {
        final CoreServiceManager manager;

        public VehicleInfo(final CoreServiceManager manager) {
            this.manager = manager;
        }

        public String getActivatedFlag() {
            return manager._vehicleInfoRecord.getActivatedFlag();
        }

        public String getCarName() {
            return manager._vehicleInfoRecord.getCarName();
        }

        public String getHardwareType() {
            return manager._vehicleInfoRecord.getHardwareType();
        }

        public String getNickname() {
            return manager._vehicleInfoRecord.getNickname();
        }

        /**
         * True when any entry has type "NotificationMail" and value "on". The loop does not stop
         * early, so the order of entries doesn't matter: [(NotificationMail, off),
         * (NotificationMail, on)] gives true, and an empty list gives false.
         */
        public boolean getNotificationMail() {
            List eList = manager._vehicleInfoRecord.getSrvSetInfoRecordList();
            boolean ret = false;

            for (int i = 0; i < eList.size(); i++) {
                if (((SrvSetInfoRecord) eList.get(i)).getType().equals("NotificationMail") && ((SrvSetInfoRecord) eList.get(i)).getValue().equals("on")) {
                    ret = true;
                }
            }

            return ret;
        }

        public String getVehicleType() {
            return manager._vehicleInfoRecord.getVehicleType();
        }

        public String getVin() {
            return manager._vehicleInfoRecord.getVin();
        }

    }

    ;

    private CoreServiceManager() {
        Log.d("EVPHV_LIB", "CoreServiceManager:CoreServiceManager ----------");
    }

    /**
     * Keeping the application context rather than the caller's means the singleton holds no
     * reference to a short-lived component such as an Activity. Each call overwrites the stored
     * context.
     */
    public static CoreServiceManager getInstance(final Context context) {
        Log.d("EVPHV_LIB", "CoreServiceManager:CoreServiceManager ---------->>>");
        Log.d("EVPHV_LIB", "CoreServiceManager:--Context:" + String.valueOf(context));

        _instance._context = context.getApplicationContext();

        Log.d("EVPHV_LIB", "CoreServiceManager:CoreServiceManager <<<----------");
        return _instance;
    }

    /**
     * Android calls this when the binding made in bindService connects or is lost.
     */
    private ServiceConnection _connection = new ServiceConnection() {
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            Log.d("EVPHV_LIB", "CoreServiceManager:ServiceConnection.onServiceConnected ---------->>>");
            Log.d("EVPHV_LIB", "CoreServiceManager:--Binder:" + String.valueOf(binder));

            _remoteService = IRemoteService.Stub.asInterface(binder);
            try {
                Log.d("EVPHV_LIB", "CoreServiceManager:--Callback Listener Register (Remote Service) ----->>>");
                // The hub's listener is registered before the caller is notified, so callbacks are
                // already routed when the caller's onServiceConnected runs. If registration
                // throws, the error is only logged and the caller is still notified.
                _remoteService.registerCallbackListener(_remoteCallbackListener);
                Log.d("EVPHV_LIB", "CoreServiceManager:--Callback Listener Register (Remote Service) <<<-----");

            }
            catch (RemoteException e) {
                Log.e("EVPHV_LIB", "CoreServiceManager", e);
            }

            if (_callbackListener != null) {
                _callbackListener.onServiceConnected();
                Log.d("EVPHV_LIB", "CoreServiceManager:Listener.onServiceConnected");

            }
            Log.d("EVPHV_LIB", "CoreServiceManager:ServiceConnection.onServiceConnected <<<----------");
        }

        public void onServiceDisconnected(final ComponentName name) {
            Log.d("EVPHV_LIB", "CoreServiceManager:ServiceConnection.onServiceDisconnected ---------->>>");
            Log.d("EVPHV_LIB", "CoreServiceManager:--Component Name:" + String.valueOf(name));

            // Clearing the proxy makes the accessor's getRemoteService return null for managers,
            // and makes unbindService skip both the unregister and the unbind.
            _remoteService = null;

            if (_callbackListener != null) {
                _callbackListener.onServiceDisconnected();
                Log.d("EVPHV_LIB", "CoreServiceManager:Listener.onServiceDisconnected");

            }
            Log.d("EVPHV_LIB", "CoreServiceManager:ServiceConnection.onServiceDisconnected <<<----------");
        }
    };

    /**
     * Binder stub that the service calls. Each method passes the event on to every manager in
     * _activeManagers in registration order, using the matching BaseManager method.
     */
    IRemoteServiceListener.Stub _remoteCallbackListener = new IRemoteServiceListener.Stub() {
        public void onCallbackFromRemoteService(final byte command, final byte[] data) {
            Log.d("EVPHV_LIB", "CoreServiceManager:IRemoteServiceListener.Stub.onCallbackFromRemoteService ---------->>>");
            Log.d("EVPHV_LIB", "CoreServiceManager:--Command Class:" + command);
            Log.d("EVPHV_LIB", "CoreServiceManager:--Serial Data  :" + data);
            // The size is read once, so a manager registered while the loop runs is not called for
            // this event.
            int size = _activeManagers.size();
            for (int i = 0; i < size; i++) {
                ((BaseManager) _activeManagers.get(i)).onCallbackFromCoreServiceManager(command, data);
                Log.d("EVPHV_LIB", "CoreServiceManager:Listener.onCallbackFromCoreServiceManager");
                Log.d("EVPHV_LIB", "CoreServiceManager:>>>Param:" + command);
                Log.d("EVPHV_LIB", "CoreServiceManager:>>>Param:" + data);

            }
            Log.d("EVPHV_LIB", "CoreServiceManager:IRemoteServiceListener.Stub.onCallbackFromRemoteService <<<----------");
        }

        public void onCanBtActivatedFromRemoteService(final String serialNumber) {
            Log.d("EVPHV_LIB", "CoreServiceManager:IRemoteServiceListener.Stub.onCanBtActivatedFromRemoteService ---------->>>");
            Log.d("EVPHV_LIB", "CoreServiceManager:--[CAN-BT] Serial Number:" + serialNumber);
            int size = _activeManagers.size();
            for (int i = 0; i < size; i++) {
                ((BaseManager) _activeManagers.get(i)).onCanBtActivatedFromCoreServiceManager(serialNumber);
                Log.d("EVPHV_LIB", "CoreServiceManager:Listener.onCanBtActivatedFromCoreServiceManager");
                Log.d("EVPHV_LIB", "CoreServiceManager:>>>Param:" + serialNumber);

            }
            Log.d("EVPHV_LIB", "CoreServiceManager:IRemoteServiceListener.Stub.onCanBtActivatedFromRemoteService <<<----------");
        }

        public void onCanBtDisconnectedFromRemoteService() {
            Log.d("EVPHV_LIB", "CoreServiceManager:IRemoteServiceListener.Stub.onCanBtDisconnectedFromRemoteService ---------->>>");
            int size = _activeManagers.size();
            for (int i = 0; i < size; i++) {
                ((BaseManager) _activeManagers.get(i)).onCanBtDisconnectedFromCoreServiceManager();
                Log.d("EVPHV_LIB", "CoreServiceManager:Listener.onCanBtDisconnectedFromCoreServiceManager");

            }
            Log.d("EVPHV_LIB", "CoreServiceManager:IRemoteServiceListener.Stub.onCanBtDisconnectedFromRemoteService <<<----------");
        }

        public void onErrorFromRemoteService(final int result, final String message) {
            Log.d("EVPHV_LIB", "CoreServiceManager:IRemoteServiceListener.Stub.onErrorFromRemoteService ---------->>>");
            // The raw int is turned into a ResultCode with ResultCode.getValueOf before being
            // passed to the managers.
            Log.d("EVPHV_LIB", "CoreServiceManager:--Result :" + ResultCode.getValueOf(result));
            Log.d("EVPHV_LIB", "CoreServiceManager:--Message:" + message);
            int size = _activeManagers.size();
            for (int i = 0; i < size; i++) {
                ((BaseManager) _activeManagers.get(i)).onErrorFromCoreServiceManager(ResultCode.getValueOf(result), message);
                Log.d("EVPHV_LIB", "CoreServiceManager:Listener.onErrorFromCoreServiceManager");
                Log.d("EVPHV_LIB", "CoreServiceManager:>>>Param:" + ResultCode.getValueOf(result));
                Log.d("EVPHV_LIB", "CoreServiceManager:>>>Param:" + message);

            }
            Log.d("EVPHV_LIB", "CoreServiceManager:IRemoteServiceListener.Stub.onErrorFromRemoteService <<<----------");
        }
    };

    /**
     * Handed to every manager the get...Manager methods create. It reads and writes the hub's
     * fields directly, so all managers share one set of credentials, vehicle data and active list.
     */
    private ICoreServiceAccessor _accessor = new ICoreServiceAccessor() {
        public void clearActiveManagers() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.clearActiveManagers ----------");
            _activeManagers.clear();
        }

        public List getActiveManagers() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.getActiveManagers ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:" + String.valueOf(_activeManagers));
            // Returns the live list, not a copy, so changes a caller makes to it change which
            // managers receive callbacks.
            return _activeManagers;
        }

        public Context getContext() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.getContext ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:" + String.valueOf(_context));
            return _context;
        }

        public IRemoteService getRemoteService() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.getRemoteService ----------");
            return _remoteService;
        }

        public String getSamlAssertion() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.getSamlAssertion ----------");
            // Secret values are masked as *** in the log; the real value is still returned.
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:***");
            return _samlAssertion;
        }

        public String getUserId() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.getUserId ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:" + _userId);
            return _userId;
        }

        public String getUserPassword() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.getUserPassword ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:***");
            return _userPassword;
        }

        public VehicleInfoRecord getVehicleInfo() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.getVehicleInfo ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:" + String.valueOf(_vehicleInfoRecord));
            return _vehicleInfoRecord;
        }

        public VehicleInfo getVehicleInfoSubset() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.getVehicleInfoSubset ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:" + String.valueOf(_vehicleInfo));
            return _vehicleInfo;
        }

        public boolean hasActiveManager() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.hasActiveManager ---------->>>");
            Log.d("EVPHV_LIB", "CoreServiceManager:--Active Managers Size:" + _activeManagers.size());
            // True once at least one manager is registered.
            if (_activeManagers.size() > 0) {
                Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.hasActiveManager <<<----------");
                Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:true");
                return true;
            }
            else {
                Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.hasActiveManager <<<----------");
                Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:false");
                return false;
            }
        }

        public void isSurrender(final boolean isSurrender) {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.isSurrender ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:--isSurrender:" + isSurrender);
            _isSurrender = isSurrender;
        }

        public boolean isSurrender() {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.isSurrender ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:" + _isSurrender);
            return _isSurrender;
        }

        public void registerActiveManager(final BaseManager manager) {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.registerActiveManagere ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:--Manager:" + String.valueOf(manager));
            // There is no duplicate check, so a manager registered twice receives every callback
            // twice. Each unregister call removes only one occurrence.
            _activeManagers.add(manager);
        }

        public void setSamlAssertion(final String samlAssertion) {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.setSamlAssertion ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:--SAML Assertion:***");
            _samlAssertion = samlAssertion;
        }

        public void setUserId(final String userId) {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.setUserId ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:--User Id:" + userId);
            _userId = userId;
        }

        public void setUserPassword(final String userPassword) {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.setUserPassword ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:--User Password:***");
            _userPassword = userPassword;
        }

        public void setVehicleInfo(final VehicleInfoRecord vehicleInfoRecord) {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.setVehicleInfo ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:--Vehicle Info:" + String.valueOf(vehicleInfoRecord));
            _vehicleInfoRecord = vehicleInfoRecord;

            // Cleared first so that a null record leaves getVehicleInfo returning null rather than
            // a wrapper over a null record.
            _vehicleInfo = null;
            if (_vehicleInfoRecord != null) {
                _vehicleInfo = new VehicleInfo(CoreServiceManager.this);
            }
        }

        public void unregisterActiveManager(final BaseManager manager) {
            Log.d("EVPHV_LIB", "CoreServiceManager:ICoreServiceAccessor.unregisterActiveManager ----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:--Manager:" + String.valueOf(manager));
            _activeManagers.remove(manager);
        }
    };

    /**
     * Returns false without binding when startService returns null. Otherwise it returns what
     * Context.bindService returns. True means only that the bind request was accepted;
     * onServiceConnected arrives later, asynchronously.
     */
    public boolean bindService(final ICoreServiceListener callbackListener) {
        Log.d("EVPHV_LIB", "CoreServiceManager:bindService ---------->>>");
        Log.d("EVPHV_LIB", "CoreServiceManager:--Callback Listener:" + String.valueOf(callbackListener));
        // Stored before binding so the connection callback can reach it.
        _callbackListener = callbackListener;
        boolean ret = false;

        final Intent service = new Intent(_context, BluetoothService.class);
        Log.d("EVPHV_LIB", "CoreServiceManager:--Remote Service Start ----->>>");
        // Starting the service before binding keeps it running after unbindService until
        // stopService is called.
        final ComponentName startServiceReturn = _context.startService(service);
        Log.d("EVPHV_LIB", "CoreServiceManager:--Remote Service Start <<<-----");

        if (startServiceReturn == null) {
            ret = false;
            Log.d("EVPHV_LIB", "CoreServiceManager:bindService <<<----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:" + ret);
        }
        else {
            Log.d("EVPHV_LIB", "CoreServiceManager:--Remote Service Bind ----->>>");
            ret = _context.bindService(service, _connection, Context.BIND_AUTO_CREATE);
            Log.d("EVPHV_LIB", "CoreServiceManager:--Remote Service Bind <<<-----");
            Log.d("EVPHV_LIB", "CoreServiceManager:bindService <<<----------");
            Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:" + ret);
        }

        return ret;
    }

    /**
     * Each call builds a new manager over the shared accessor; none is added to _activeManagers
     * here.
     */
    public CertificationManager getCertificationManager() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getCertificationManager ----------");
        return new CertificationManager(_accessor);
    }

    public HttpsConnectionManager getHttpsConnectionManager() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getHttpsConnectionManager ----------");
        return new HttpsConnectionManager(_accessor);
    }

    public LatestDataManager getLatestDataManager() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getLatestDataManager ----------");
        return new LatestDataManager(_accessor);
    }

    public RealDataManager getRealDataManager() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getRealDataManager ----------");
        return new RealDataManager(_accessor);
    }

    public RemoteDataManager getRemoteDataManager() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getRemoteDataManager ----------");
        return new RemoteDataManager(_accessor);
    }

    public String getSamlAssertion() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getSamlAssertion ----------");
        return _samlAssertion;
    }

    public SettingManager getSettingManager() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getSettingManager ----------");
        return new SettingManager(_accessor);
    }

    public SmartGBookLinkManager getSmartGBookLinkManager() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getSmartGBookLinkManager ----------");
        return new SmartGBookLinkManager(_accessor);
    }

    /**
     * Returns null for a key that was never stored or has been removed.
     */
    public Object getStorage(final String key) {
        return _storage.get(key);
    }

    public String getUserId() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getUserId ----------");
        return _userId;
    }

    public String getUserPassword() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getUserPassword ----------");
        return _userPassword;
    }

    public VehicleInfo getVehicleInfo() {
        Log.d("EVPHV_LIB", "CoreServiceManager:getVehicleInfo ----------");
        return _vehicleInfo;
    }

    public boolean isSurrender() {
        return _isSurrender;
    }

    public void removeStorage(final String key) {
        _storage.remove(key);
    }

    /**
     * A second put under the same key replaces the earlier value.
     */
    public void setStorage(final String key, final Object obj) {
        _storage.put(key, obj);
    }

    /**
     * Stops the started service and returns whether it was running. It does not unbind, so a
     * binding still held keeps the service alive until unbindService.
     */
    public boolean stopService() {
        Log.d("EVPHV_LIB", "CoreServiceManager:stopService ---------->>>");

        final Intent service = new Intent(_context, BluetoothService.class);
        Log.d("EVPHV_LIB", "CoreServiceManager:--Remote Service Stop ----->>>");
        boolean ret = _context.stopService(service);
        Log.d("EVPHV_LIB", "CoreServiceManager:--Remote Service Stop <<<-----");

        Log.d("EVPHV_LIB", "CoreServiceManager:stopService <<<----------");
        Log.d("EVPHV_LIB", "CoreServiceManager:<<<Return:" + ret);

        return ret;
    }

    public void unbindService() {
        Log.d("EVPHV_LIB", "CoreServiceManager:unbindService ---------->>>");

        // Cleared first, so the caller receives no further connect or disconnect notices.
        _callbackListener = null;

        // Unregistering and unbinding happen only while a proxy is held.
        if (_remoteService != null) {
            try {
                Log.d("EVPHV_LIB", "CoreServiceManager:--Callback Listener UnRegister (Remote Service) ----->>>");
                _remoteService.unregisterCallbackListener(_remoteCallbackListener);
                Log.d("EVPHV_LIB", "CoreServiceManager:--Callback Listener UnRegister (Remote Service) <<<-----");
                // The proxy is cleared only when unregistering succeeds. On RemoteException it
                // stays set, but the unbind below still runs.
                _remoteService = null;
            }
            catch (RemoteException e) {
                Log.e("EVPHV_LIB", "CoreServiceManager", e);
            }

            Log.d("EVPHV_LIB", "CoreServiceManager:--Remote Service UnBind ----->>>");
            _context.unbindService(_connection);
            Log.d("EVPHV_LIB", "CoreServiceManager:--Remote Service UnBind <<<-----");
        }
        Log.d("EVPHV_LIB", "CoreServiceManager:unbindService <<<----------");
    }
}
