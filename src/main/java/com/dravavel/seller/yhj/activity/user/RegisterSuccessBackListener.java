/*
 * Back handler for the registration-success screen: calls BaseActivity.ExitToActivityBefore with
 * UserLoginActivity, then finishes this activity.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

import com.dravavel.seller.yhj.activity.base.BaseActivity;

class RegisterSuccessBackListener implements View.OnClickListener {

	final UserRegisterSuccessActivity activity;

	RegisterSuccessBackListener(UserRegisterSuccessActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		BaseActivity.ExitToActivityBefore(UserLoginActivity.class);
		this.activity.finish();
	}
}
