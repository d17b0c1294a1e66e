/*
 * Dialog button handler that re-enables Main and cancels the dialog the same way the cancel
 * handler does, and then asks the challenge activity to share a screenshot.
 */
package com.melneren.econnect.act.espo;

import android.content.DialogInterface;

import com.melneren.econnect.act.Main;
import com.melneren.econnect.generic.AppLog;

class ShareClickListener implements DialogInterface.OnClickListener {
	final EspoChallengeActivity challengeActivity;
	ShareClickListener(EspoChallengeActivity challengeActivity) {
		this.challengeActivity = challengeActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.logInfo("EVPHV_UI", "share");
		((Main) challengeActivity.tabActivity.getParent()).setDisabled(false);
		dialog.cancel();
		// Runs after dialog.cancel(), so the share starts only once the dialog has already been
		// cancelled.
		challengeActivity.shareScreenshot();
	}
}
