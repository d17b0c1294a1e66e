/*
 * Click handler that forwards the clicked view to Others.onClickEcophv.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class OthersEcophvListener implements View.OnClickListener {

	final Others others;

	OthersEcophvListener(Others others) {
		this.others = others;
	}

	@Override
	public void onClick(View v) {
		others.onClickEcophv(v);
	}

}
