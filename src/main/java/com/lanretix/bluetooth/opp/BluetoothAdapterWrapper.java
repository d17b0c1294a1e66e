/*
 * Wraps the platform BluetoothAdapter so callers can check that the class exists, get the default
 * adapter, ask whether it is enabled and list the bonded devices. getDefaultAdapter returns null
 * when the platform gives no adapter, so callers test for null before calling the instance
 * methods, which pass straight through to the wrapped adapter.
 */
package com.lanretix.bluetooth.opp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * android.bluetooth.BluetoothAdapter を包む.
 */
public class BluetoothAdapterWrapper {

    private BluetoothAdapter adapter;

    /**
     * BluetoothAdapter クラスがあるか確かめる(無ければ例外)
     */
    public static void checkAvailable() throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException when the platform lacks the class; a normal
        // return is the only sign that it exists.
        Class.forName("android.bluetooth.BluetoothAdapter");
    }

    /**
     * @return 端末の既定アダプタ. 無ければ null
     */
    public static BluetoothAdapterWrapper getDefaultAdapter() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return null;
        }
        return new BluetoothAdapterWrapper(defaultAdapter);
    }

    public BluetoothAdapterWrapper() {
        // Wraps whatever the platform returns, without the null check that getDefaultAdapter
        // makes.
        this(BluetoothAdapter.getDefaultAdapter());
    }

    private BluetoothAdapterWrapper(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return adapter.getBondedDevices();
    }
}
