/*
 * Click handler that forwards a click to the nickname activity's onBackBtn, passing the clicked
 * view.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class NickNameBackListener implements View.OnClickListener {

	final NickNameActivity activity;

	NickNameBackListener(NickNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackBtn(v);
	}
}
