// Stand-in for the Facebook SDK's Response (a sign-in service that can't be had here).
package com.facebook;

public class Response {

    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
