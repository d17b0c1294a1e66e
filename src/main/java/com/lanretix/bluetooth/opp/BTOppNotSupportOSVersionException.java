/*
 * Checked exception with no message or cause; its type alone tells the caller that the OS version
 * is not supported.
 */
package com.lanretix.bluetooth.opp;

/**
 * OS バージョンが対象外
 */
public class BTOppNotSupportOSVersionException extends Exception {

    private static final long serialVersionUID = 1L;

    public BTOppNotSupportOSVersionException() {
        super();
    }
}
