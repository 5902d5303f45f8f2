/*
 * Handles the code-verification result of the second registration step. On success it passes
 * phone, kaptchaId and the entered code to UserRegisterThirdActivity and finishes this screen so
 * back does not return to it. On failure it toasts the error and stays.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

/** 验证手机验证码回调 */
class RegisterSecondVerifyCallback implements ResponseListener {

	final UserRegisterSecondActivity activity;

	RegisterSecondVerifyCallback(UserRegisterSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		DialogToast.dismissDialog();
		if (response.success) {
			Intent intent = new Intent();
			intent.setClass(this.activity, UserRegisterThirdActivity.class);
			intent.putExtra("phone", this.activity.phone);
			intent.putExtra("kaptchaId", this.activity.kaptchaId);
			intent.putExtra("kaptchaCode", this.activity.code);
			this.activity.startActivity(intent);
			this.activity.finish();
		} else {
			DialogToast.showToast(this.activity, response.errorMessage);
		}
	}
}
