/*
 * Click handler that forwards a click to the support address activity's onReg, passing the clicked
 * view.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class SupportAddressRegListener implements View.OnClickListener {

	final SupportAddressActivity activity;

	SupportAddressRegListener(SupportAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onReg(v);
	}
}
