/*
 * Click handler that forwards an OK click to ResultNotificationMailActivity.onOK, passing the
 * clicked view.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class ResultNotificationMailOkListener implements View.OnClickListener {

	final ResultNotificationMailActivity activity;

	ResultNotificationMailOkListener(ResultNotificationMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onOK(v);
	}

}
