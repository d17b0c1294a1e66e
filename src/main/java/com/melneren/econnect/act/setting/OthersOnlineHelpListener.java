/*
 * Click handler that forwards the clicked view to Others.onClickOnlineHelp.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class OthersOnlineHelpListener implements View.OnClickListener {

	final Others others;

	OthersOnlineHelpListener(Others others) {
		this.others = others;
	}

	@Override
	public void onClick(View v) {
		others.onClickOnlineHelp(v);
	}
}
