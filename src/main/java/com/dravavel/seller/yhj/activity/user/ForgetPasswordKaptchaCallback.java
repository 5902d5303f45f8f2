/*
 * Handles a captcha check result for the forgot-password screen. On success it opens
 * UserSetNewPasswordActivity with the phone number and the returned value as "kaptchaId", the two
 * extras that screen reads in initViews. On failure it toasts the message and fetches a new
 * captcha image.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;
import com.dravavel.seller.yhj.api.model.captcha.CheckResult;

/** 校验验证码回调 */
class ForgetPasswordKaptchaCallback implements CaptchaManager.CheckCallback {

	final UserForgetPasswordActivity activity;

	ForgetPasswordKaptchaCallback(UserForgetPasswordActivity activity) {
		this.activity = activity;
	}


	/** 跳转至设置新密码 */
	@Override
	public void onResult(CheckResult info) {
		DialogToast.dismissDialog();
		if (info.success) {
			Intent intent = new Intent();
			intent.putExtra("phone", this.activity.phone);
			intent.putExtra("kaptchaId", info.value);
			intent.setClass(this.activity, UserSetNewPasswordActivity.class);
			this.activity.startActivity(intent);
		} else {
			DialogToast.showToast(this.activity, info.errorMessage);
			this.activity.refreshCaptcha();
		}
	}
}
