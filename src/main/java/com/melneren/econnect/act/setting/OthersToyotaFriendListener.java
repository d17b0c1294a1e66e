/*
 * Click handler that forwards the clicked view to Others.onClickToyotaFriend.
 */
package com.melneren.econnect.act.setting;

import android.view.View;

class OthersToyotaFriendListener implements View.OnClickListener {

	final Others others;

	OthersToyotaFriendListener(Others others) {
		this.others = others;
	}

	@Override
	public void onClick(View v) {
		others.onClickToyotaFriend(v);
	}

}
