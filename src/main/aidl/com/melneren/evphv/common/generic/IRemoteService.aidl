package com.melneren.evphv.common.generic;

import com.melneren.evphv.common.generic.IRemoteServiceListener;
import com.melneren.evphv.common.record.VehicleInfoRecord;

/**
 * The EV:PHV Common Service (BluetoothService) as the library binds it. The int results are
 * ResultCode values.
 */
interface IRemoteService {
    void disconnectCanBt(String canBtId);
    String getConnectedCanBtId();
    String getSelectedCanBtId();
    boolean isConnectedWithCanBt();
    void registerCallbackListener(IRemoteServiceListener listener);
    int removeLoginInfo(String userId);
    int removeLoginInfoAndVehicleInfo(String userId, String connectedCanBtId);
    int removeVehicleInfo(String userId, String canBtId);
    int requestToCanBt(byte commandCls, in byte[] commandData);
    int setLoginInfo(String userId, String password, String samlAssertion);
    int setLoginInfoAndVehicleInfo(String userId, String password, String samlAssertion, in List<VehicleInfoRecord> vehicleInfoList);
    int setNickname(String userId, String canBtId, String nickname);
    int setSamlAssertion(String userId, String samlAssertion);
    void setSelectedCanBtId(String canBtId);
    int setSrvSetInfoByType(String userId, String canBtId, String type, String value);
    int setVehicleInfo(String userId, in List<VehicleInfoRecord> vehicleInfoList);
    void startCanBtActivationMode();
    void stopCanBtActivationMode();
    void unregisterCallbackListener(IRemoteServiceListener listener);
}
