/*
 * Confirms the cancellation notice raised by CanBtCancelClickListener. It reaches the activity
 * through that parent listener, opens the login screen and finishes the agreement screen.
 */
package com.melneren.econnect.act.certification;

import android.content.DialogInterface;
import android.content.Intent;

class CanBtCancelConfirmListener implements android.content.DialogInterface.OnClickListener {
	final CanBtCancelClickListener parentListener;

	CanBtCancelConfirmListener(CanBtCancelClickListener parentListener) {
		this.parentListener = parentListener;
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Intent intent = new Intent(parentListener.activity, LoginActivity.class);
		parentListener.activity.startActivity(intent);
		parentListener.activity.finish();
	}
}
