/*
 * Passes every Facebook Session status change to FacebookClient.onSessionStateChanged, then logs
 * the exception's class name and message when the change came with an error.
 */
package com.melneren.econnect.act.espo;

import com.facebook.Session;
import com.facebook.SessionState;

import com.melneren.econnect.generic.AppLog;

class FacebookSessionCallback implements com.facebook.Session.StatusCallback {

    FacebookSessionCallback(FacebookClient activity) {
        this.client = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        client.onSessionStateChanged(session, state, exception);
        // The client is notified first, even on error, so it handles the failing state before this
        // log line is written.
        if (exception != null)
            AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                    .append(exception.getClass().getName()).append(":").append(exception.getMessage()).toString());
    }

    final FacebookClient client;
}
