/*
 * Routes a click on its view to Setting.onClickTermsandConditions, passing the clicked view along.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class TermsClickListener implements View.OnClickListener {
	final Setting setting;
	
	TermsClickListener(Setting setting) {
		this.setting = setting;
	}
	
	public void onClick(View v) {
		setting.onClickTermsandConditions(v);
	}
}
