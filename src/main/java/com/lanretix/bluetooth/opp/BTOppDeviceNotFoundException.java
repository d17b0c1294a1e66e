/*
 * Checked exception with no message or cause; its type alone tells the caller that no paired
 * device was found.
 */
package com.lanretix.bluetooth.opp;

/**
 * ペアリング済みの機器が無い
 */
public class BTOppDeviceNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public BTOppDeviceNotFoundException() {
        super();
    }
}
