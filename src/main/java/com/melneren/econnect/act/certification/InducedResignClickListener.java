/*
 * Forwards each click on its attached view straight to InducedResignActivity.dialSupport, passing
 * the clicked view; it holds no state beyond the activity reference.
 */
package com.melneren.econnect.act.certification;

import android.view.View;

/**
 * 
 * InducedResignActivity Button Click Listener Implementation
 * 
 * 
 */
class InducedResignClickListener implements android.view.View.OnClickListener {
	final InducedResignActivity activity;

	InducedResignClickListener(InducedResignActivity activity) {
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
