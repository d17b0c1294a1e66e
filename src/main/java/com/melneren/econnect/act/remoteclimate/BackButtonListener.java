/*
 * Forwards each click on the view it is attached to onto onBackBtn of the RemoteClimateReserveList
 * given at construction, passing the clicked view.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final RemoteClimateReserveList reserveList;

	BackButtonListener(RemoteClimateReserveList reserveList) {
		this.reserveList = reserveList;
	}

	@Override
	public void onClick(View v) {
		reserveList.onBackBtn(v);
	}
}
