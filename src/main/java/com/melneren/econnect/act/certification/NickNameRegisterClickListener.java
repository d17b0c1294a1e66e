/*
 * Forwards clicks on its attached view to NickNameActivity.onReg with the clicked view, holding
 * only the activity reference.
 */
package com.melneren.econnect.act.certification;

import android.view.View;

/**
 * 
 * NickNameActivity Register Button Click Listener Implementation
 * 
 * 
 */
class NickNameRegisterClickListener implements android.view.View.OnClickListener {
	final NickNameActivity activity;

	NickNameRegisterClickListener(NickNameActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		activity.onReg(v);
	}
}
