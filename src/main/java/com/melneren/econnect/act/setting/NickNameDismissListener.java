/*
 * Dialog button handler that only clears the nickname activity's busy state. Main and the dialog
 * are left as they are.
 */
package com.melneren.econnect.act.setting;

import android.content.DialogInterface;

class NickNameDismissListener implements DialogInterface.OnClickListener {

	final NickNameActivity activity;

	NickNameDismissListener(NickNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.setBusy(false);
	}

}
