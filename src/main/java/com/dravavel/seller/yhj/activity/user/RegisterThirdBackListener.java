/*
 * Back handler for the third registration step: hides the soft keyboard, then finishes the
 * activity.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

class RegisterThirdBackListener implements View.OnClickListener {

	final UserRegisterThirdActivity activity;

	RegisterThirdBackListener(UserRegisterThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeInputMethod();
		activity.finish();
	}
}
