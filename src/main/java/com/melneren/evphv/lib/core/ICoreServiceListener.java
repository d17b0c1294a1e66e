/*
 * Caller's listener for when the service binder connects or drops.
 */
package com.melneren.evphv.lib.core;

public interface ICoreServiceListener {
    public void onServiceConnected();

    public void onServiceDisconnected();
}
