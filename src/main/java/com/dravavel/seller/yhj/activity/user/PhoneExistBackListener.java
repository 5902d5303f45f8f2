/*
 * Back handler for the phone-already-registered screen; it finishes the activity and does nothing
 * else.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

class PhoneExistBackListener implements View.OnClickListener {

	final UserRegisterPhoneExistActivity activity;

	PhoneExistBackListener(UserRegisterPhoneExistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
