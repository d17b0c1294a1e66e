/*
 * Click handler that forwards the clicked view to Others.onClickH2V.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class OthersH2VListener implements View.OnClickListener {

	final Others others;

	OthersH2VListener(Others others) {
		this.others = others;
	}

	@Override
	public void onClick(View v) {
		others.onClickH2V(v);
	}
}
