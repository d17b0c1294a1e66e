/*
 * Forwards each completed Facebook Request response straight to FacebookClient.handleResponse,
 * with no checks or logging of its own.
 */
package com.melneren.econnect.act.espo;

import com.facebook.Response;

class FacebookRequestCallback implements com.facebook.Request.Callback {

    FacebookRequestCallback(FacebookClient activity) {
        client = activity;
    }

    @Override
    public void onCompleted(Response response) {
        client.handleResponse(response);
    }

    final FacebookClient client;
}
