// Stand-in for the Facebook SDK's Session (a sign-in service that can't be had here): a plain
// sign-in that opens at once for the app's user and reports its states to the callback.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Session {

    /** Told of every state change of the session. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession = null;

    private SessionState state = SessionState.CREATED;

    /**
     * Opens the active session (a new one when none is open) and reports OPENING and then OPENED
     * to the callback on the main thread, as a completed sign-in would.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
        if (activeSession == null || activeSession.state.isClosed()) {
            activeSession = new Session();
        }
        final Session session = activeSession;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!session.state.isOpened()) {
                    session.state = SessionState.OPENING;
                    callback.call(session, session.state, null);
                }
                session.state = SessionState.OPENED;
                callback.call(session, session.state, null);
            }
        });
        return session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }
}
