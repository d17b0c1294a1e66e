/*
 * Click handler that forwards a click to the support address activity's onBackBtn with the clicked
 * view.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class SupportAddressBackListener implements View.OnClickListener {

	final SupportAddressActivity activity;

	SupportAddressBackListener(SupportAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackBtn(v);
	}
}
