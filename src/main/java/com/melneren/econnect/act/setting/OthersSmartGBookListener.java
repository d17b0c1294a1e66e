/*
 * Click handler that forwards the clicked view to Others.onClickSmartGBook.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class OthersSmartGBookListener implements View.OnClickListener {

	final Others others;

	OthersSmartGBookListener(Others others) {
		this.others = others;
	}

	@Override
	public void onClick(View v) {
		others.onClickSmartGBook(v);
	}
}
