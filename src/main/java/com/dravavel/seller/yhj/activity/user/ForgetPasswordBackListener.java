/*
 * Back handler for the forgot-password screen: hides the soft keyboard, then finishes the
 * activity.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

/** 返回事件 */
class ForgetPasswordBackListener implements View.OnClickListener {

	final UserForgetPasswordActivity activity;

	ForgetPasswordBackListener(UserForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.closeInputMethod();
		activity.finish();
	}
}
