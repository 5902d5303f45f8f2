/*
 * Handles the code-send result of the first registration step. When it succeeds with a non-null
 * value, UserRegisterSecondActivity is opened with that value as "kaptchaId" plus the phone;
 * otherwise the message is toasted.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;
import com.dravavel.seller.yhj.api.model.captcha.CheckResult;

/** 发送验证码回调 */
class RegisterFirstKaptchaCallback implements CaptchaManager.CheckCallback {

	final UserRegisterFirstActivity activity;

	RegisterFirstKaptchaCallback(UserRegisterFirstActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onResult(CheckResult info) {		
		try {
			if(info.success && info.value != null) {
				Intent intent = new Intent();
				intent.setClass(this.activity, UserRegisterSecondActivity.class);
				intent.putExtra("kaptchaId", info.value);
				intent.putExtra("phone", this.activity.phone);
				this.activity.startActivity(intent);						
			} else {
				DialogToast.showToast(this.activity, info.errorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Placed in finally so the progress dialog is dismissed on every path, including an
			// exception while starting the next screen.
			DialogToast.dismissDialog();
		}
	}
}
