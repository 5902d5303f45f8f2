/*
 * Back handler for the second registration step: hides the soft keyboard, then finishes the
 * activity.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

class RegisterSecondBackListener implements View.OnClickListener {

	final UserRegisterSecondActivity activity;

	RegisterSecondBackListener(UserRegisterSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeInputMethod();
		activity.finish();
	}
}
