/*
 * Checked exception with no message or cause; its type alone tells the caller that the send
 * parameters were wrong.
 */
package com.lanretix.bluetooth.opp;

/**
 * 送信パラメータの誤り
 */
public class BTOppArgumentErrException extends Exception {

    private static final long serialVersionUID = 1L;

    public BTOppArgumentErrException() {
        super();
    }
}
