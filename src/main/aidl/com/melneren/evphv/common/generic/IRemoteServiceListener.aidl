package com.melneren.evphv.common.generic;

/**
 * Events of the EV:PHV Common Service (BluetoothService), sent to the library's CoreServiceManager.
 */
interface IRemoteServiceListener {
    void onCallbackFromRemoteService(byte command, in byte[] data);
    void onCanBtActivatedFromRemoteService(String serialNumber);
    void onCanBtDisconnectedFromRemoteService();
    void onErrorFromRemoteService(int result, String message);
}
