package com.melneren.econnect.act.espo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;

/**
 * Posts the share text (EXTRA_TEXT) to Facebook: signs in, sends the status update, tells the
 * result and finishes.
 */
public class FacebookClient extends Activity {

	static final String logTag = FacebookClient.class.getName();

	/** 投稿する文章 */
	private String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.logInfo("EVPHV_UI", logTag + ".onCreate");

		message = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		Session.openActiveSession(this, true, new FacebookSessionCallback(this));
	}

	/**
	 * Once the session is open the status update is sent; a closed session ends the share.
	 */
	void onSessionStateChanged(Session session, SessionState state, Exception exception) {
		AppLog.logInfo("EVPHV_UI", logTag + ".onSessionStateChanged " + state);
		if (state.isOpened()) {
			Request.newStatusUpdateRequest(session, message, new FacebookRequestCallback(this)).executeAsync();
		} else if (state.isClosed()) {
			Toast.makeText(this, R.string.sns_post_failed, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Result of the status update.
	 */
	void handleResponse(Response response) {
		if (response.getError() == null) {
			Toast.makeText(this, R.string.sns_post_done, Toast.LENGTH_LONG).show();
		} else {
			AppLog.logError("EVPHV_UI", logTag + ".handleResponse " + response.getError().getErrorMessage());
			Toast.makeText(this, R.string.sns_post_failed, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
