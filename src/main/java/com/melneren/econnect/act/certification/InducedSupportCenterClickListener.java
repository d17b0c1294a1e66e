/*
 * Forwards each click on its attached view straight to InducedSupportCenterActivity.dialSupport,
 * passing the clicked view; it keeps only the activity reference.
 */
package com.melneren.econnect.act.certification;

import android.view.View;

/**
 * 
 * InducedSupportCenterActivity Button Click Listener Implementation
 * 
 * 
 */
class InducedSupportCenterClickListener implements android.view.View.OnClickListener {
	final InducedSupportCenterActivity activity;

	InducedSupportCenterClickListener(InducedSupportCenterActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		activity.dialSupport(v);
	}
}
