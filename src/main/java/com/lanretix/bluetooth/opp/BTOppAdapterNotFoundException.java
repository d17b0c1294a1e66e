/*
 * Checked exception with no message or cause; its type alone tells the caller that no Bluetooth
 * adapter was found.
 */
package com.lanretix.bluetooth.opp;

/**
 * Bluetooth アダプタが無い
 */
public class BTOppAdapterNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public BTOppAdapterNotFoundException() {
        super();
    }
}
