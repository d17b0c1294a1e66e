/*
 * Checked exception with no message or cause; its type alone tells the caller that Bluetooth is
 * switched off.
 */
package com.lanretix.bluetooth.opp;

/**
 * Bluetooth が OFF
 */
public class BTOppSettingOffException extends Exception {

    private static final long serialVersionUID = 1L;

    public BTOppSettingOffException() {
        super();
    }
}
