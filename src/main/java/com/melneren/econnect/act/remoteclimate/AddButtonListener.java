/*
 * Forwards each click on the view it is attached to onto onAddBtn of the RemoteClimateReserveList
 * given at construction, passing the clicked view.
 */
package com.melneren.econnect.act.remoteclimate;

import android.view.View;

class AddButtonListener implements View.OnClickListener {
	final RemoteClimateReserveList reserveList;

	AddButtonListener(RemoteClimateReserveList reserveList) {
		this.reserveList = reserveList;
	}

	@Override
	public void onClick(View v) {
		reserveList.onAddBtn(v);
	}
}
