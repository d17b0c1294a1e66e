// Stand-in for the Facebook SDK's Request (a sign-in service that can't be had here): a status
// update is added to the signed-in user's feed, kept in memory, and answered on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Request {

    /** Told of the response when the request has completed. */
    public interface Callback {
        void onCompleted(Response response);
    }

    /** The user's feed: the messages posted so far. */
    private static final List<String> feed = new ArrayList<String>();

    private final Session session;
    private final String message;
    private final Callback callback;

    private Request(Session session, String message, Callback callback) {
        this.session = session;
        this.message = message;
        this.callback = callback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        return new Request(session, message, callback);
    }

    /** Posts the message: an open session and a non-empty message are needed. */
    public void executeAsync() {
        final Response response;
        if (session == null || !session.isOpened()) {
            response = new Response(new FacebookRequestError("An active access token must be used."));
        } else if (message == null || message.length() == 0) {
            response = new Response(new FacebookRequestError("(#506) The status message is empty."));
        } else {
            synchronized (feed) {
                feed.add(message);
                response = new Response(null);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
