/*
 * Click handler that forwards an OK click to ResultSupportAddressActivity.onOK with the clicked
 * view.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class ResultSupportAddressOkListener implements View.OnClickListener {

	final ResultSupportAddressActivity activity;

	ResultSupportAddressOkListener(ResultSupportAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onOK(v);
	}
}
