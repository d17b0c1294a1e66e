/*
 * A share takes several launches of this activity, which intent extras tell apart. The first
 * launch stores the text and fetches a request token on a worker thread. A later launch with the
 * callback URL trades the verifier for an access token and posts the status. A launch with the
 * pause flag drops the request token and finishes. The static fields carry the token, its secret
 * and the text from one launch to the next. Every network path ends through finishOnUi, which
 * shows the toast and finishes the activity on the UI thread.
 */
package com.melneren.econnect.act.espo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Posts the share text (EXTRA_TEXT) to Twitter with OAuth 1.0a: a request token, the user's
 * authorization in TwitterWebView, the callback URL caught by OAuthWebViewClient
 * ("_TWITTER_CALLBACK_KEY_"), the access token, then the status update. Back in the web view
 * ("_WEBVIEW_PAUSE_FLG_") ends the share.
 */
public class OAuthTwitterClient extends Activity {

	static final String logTag = OAuthTwitterClient.class.getName();

	/** OAuthWebViewClient catches URLs starting with this. */
	static final String CALLBACK_URL = "com.melneren.econnect.act.espo://oauth.callback";

	/**
	 * Base of every endpoint and of the authorize page; the full URL is also part of the signed
	 * base string.
	 */
	private static final String API_URL = "https://api.twitter.com";
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	/** Kept from the request token until the callback, which arrives in a new instance. */
	private static String requestToken = null;
	/**
	 * Request token secret, used to sign the access token request.
	 */
	private static String requestTokenSecret = null;
	/**
	 * Share text from the first launch, posted once the callback arrives; if EXTRA_TEXT was absent
	 * it is null and goes out as an empty status.
	 */
	private static String pendingText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.logInfo("EVPHV_UI", logTag + ".onCreate");

		Intent intent = getIntent();
		final String callback = intent.getStringExtra("_TWITTER_CALLBACK_KEY_");
		// The pause flag is checked first, so a launch that carries both the flag and a callback
		// still ends without posting.
		if (intent.getBooleanExtra("_WEBVIEW_PAUSE_FLG_", false)) {
			// 認証画面から戻った: 共有しない
			requestToken = null;
			finish();
		} else if (callback == null) {
			pendingText = intent.getStringExtra(Intent.EXTRA_TEXT);
			// The network calls run off the main thread; the worker ends the activity through
			// finishOnUi.
			new Thread(new Runnable() {
				@Override
				public void run() {
					authorize();
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					post(callback);
				}
			}).start();
		}
	}

	/** Gets a request token and opens the authorize page in TwitterWebView. */
	private void authorize() {
		try {
			Map<String, String> oauth = new TreeMap<String, String>();
			oauth.put("oauth_callback", CALLBACK_URL);
			// The request token call has no token secret yet and sends an empty body; its reply is
			// a form holding oauth_token and oauth_token_secret.
			Map<String, String> reply = parseForm(send("/oauth/request_token", oauth, null, new TreeMap<String, String>()));
			requestToken = reply.get("oauth_token");
			requestTokenSecret = reply.get("oauth_token_secret");
			// A reply without oauth_token goes to the catch below and ends as a failed post.
			if (requestToken == null) {
				throw new IllegalStateException("no request token");
			}
			Intent web = new Intent(this, TwitterWebView.class);
			web.putExtra("url", API_URL + "/oauth/authorize?oauth_token=" + encode(requestToken));
			startActivity(web);
			// 0 finishes without a toast; the callback comes back in a new launch of this
			// activity.
			finishOnUi(0);
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			finishOnUi(R.string.sns_post_failed);
		}
	}

	/** Exchanges the callback's verifier for an access token and sends the status update. */
	private void post(String callbackUrl) {
		try {
			Uri uri = Uri.parse(callbackUrl);
			String verifier = uri.getQueryParameter("oauth_verifier");
			// The callback must carry a verifier and echo the stored request token. A denied
			// authorization, a foreign callback or a token cleared by a pause all fail this check.
			if (verifier == null || requestToken == null || !requestToken.equals(uri.getQueryParameter("oauth_token"))) {
				throw new IllegalStateException("authorization denied");
			}
			Map<String, String> oauth = new TreeMap<String, String>();
			oauth.put("oauth_token", requestToken);
			oauth.put("oauth_verifier", verifier);
			// Signed with the request token secret stored by authorize.
			Map<String, String> reply = parseForm(send("/oauth/access_token", oauth, requestTokenSecret, new TreeMap<String, String>()));
			// The request token is used once; clearing it makes a repeated callback fail the check
			// above.
			requestToken = null;

			oauth = new TreeMap<String, String>();
			// The update is signed with the access token and secret from the reply; the status
			// goes in the body and so is signed too.
			oauth.put("oauth_token", reply.get("oauth_token"));
			Map<String, String> status = new TreeMap<String, String>();
			status.put("status", pendingText);
			send("/1.1/statuses/update.json", oauth, reply.get("oauth_token_secret"), status);
			finishOnUi(R.string.sns_post_done);
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			finishOnUi(R.string.sns_post_failed);
		}
	}

	/** Shows the message (0: none) and finishes, on the main thread. */
	private void finishOnUi(final int messageId) {
		// The toast and finish touch the UI, so they are posted to the main thread from the
		// worker.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (messageId != 0) {
					Toast.makeText(OAuthTwitterClient.this, messageId, Toast.LENGTH_LONG).show();
				}
				finish();
			}
		});
	}

	/**
	 * POSTs body as a form with an OAuth 1.0a HMAC-SHA1 Authorization header; returns the reply
	 * body, or throws on any status but 200.
	 */
	private static String send(String path, Map<String, String> oauth, String tokenSecret, Map<String, String> body) throws Exception {
		String url = API_URL + path;
		// Adds the common OAuth parameters to the caller's map, changing it in place; the
		// signature is added to the same map later.
		oauth.put("oauth_consumer_key", CONSUMER_KEY);
		byte[] nonce = new byte[16];
		new SecureRandom().nextBytes(nonce);
		// 16 random bytes give a 22-character URL-safe string once the padding is dropped.
		oauth.put("oauth_nonce", Base64.encodeToString(nonce, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		// Seconds since the epoch.
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		oauth.put("oauth_version", "1.0");

		// The signature covers the OAuth and body parameters together, kept sorted by key by
		// TreeMap.
		Map<String, String> all = new TreeMap<String, String>(oauth);
		all.putAll(body);
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			params.append(params.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		// Method, encoded URL and encoded parameter string joined with &; for example a=1&b=x%20y
		// becomes a%3D1%26b%3Dx%2520y.
		String base = "POST&" + encode(url) + "&" + encode(params.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		// The key is the encoded consumer secret, then &, then the encoded token secret; with no
		// token secret it ends in a bare &.
		mac.init(new SecretKeySpec((encode(CONSUMER_SECRET) + "&" + encode(tokenSecret == null ? "" : tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
		// The signature is added after the base string is built, so it goes in the header but is
		// not signed itself.
		oauth.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));

		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			// The length is 6 only right after "OAuth ", so the first pair gets no leading comma.
			header.append(header.length() == 6 ? "" : ", ").append(encode(e.getKey())).append("=\"").append(encode(e.getValue())).append('"');
		}
		StringBuilder form = new StringBuilder();
		// Only the body goes in the form; the OAuth parameters travel in the header.
		for (Map.Entry<String, String> e : body.entrySet()) {
			form.append(form.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Authorization", header.toString());
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Any status other than 200, even another 2xx, throws, and the caller counts it as a
			// failed post.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException(path + " answered " + status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// disconnect runs both on success and when an exception is thrown.
			connection.disconnect();
		}
	}

	/** "a=1&b=2" to a map. */
	private static Map<String, String> parseForm(String form) throws Exception {
		Map<String, String> map = new TreeMap<String, String>();
		// Pairs without '=' or with an empty key are skipped: x&=y&k=v gives only k=v.
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** RFC 3986 percent-encoding, as OAuth signs it. */
	private static String encode(String s) throws Exception {
		// URLEncoder uses form encoding, so + becomes %20, * becomes %2A and %7E is turned back
		// into ~; for example a b*~ gives a%20b%2A~, and null encodes as empty.
		return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
