/*
 * Watches URL loads in the Twitter sign-in web view and catches the OAuth callback redirect. It
 * passes the full callback URL to OAuthTwitterClient and closes the web view screen.
 */
package com.melneren.econnect.act.espo;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melneren.econnect.generic.AppLog;

class OAuthWebViewClient extends WebViewClient {

    OAuthWebViewClient(TwitterWebView view1) {
        view = view1;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null url fails this test and gets the default handling; only URLs that start with this
        // exact prefix are intercepted.
        if (url != null && url.startsWith("com.melneren.econnect.act.espo://oauth.callback")) {
            AppLog.logInfo("EVPHV_UI", (new StringBuilder()).append(TwitterWebView.logTag).append(".CALLBACK_URL:").append(url).toString());
            // The parameter named view shadows the field, so this.view is needed to reach the
            // TwitterWebView activity.
            Intent intent = new Intent(this.view, OAuthTwitterClient.class);
            intent.putExtra("_TWITTER_CALLBACK_KEY_", url);
            this.view.startActivity(intent);
            this.view.finish();
            // Returning true stops the WebView from loading the callback URL itself.
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    final TwitterWebView view;
}
