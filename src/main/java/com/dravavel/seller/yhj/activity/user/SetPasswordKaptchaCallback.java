/*
 * Handles a resend of the SMS code on the set-new-password screen. On success it replaces
 * kaptchaId with the new value, which the later submit sends. It then resets the count to 90,
 * greys and disables the button at once, and starts a fresh countdown thread. On failure it toasts
 * the message.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;
import com.dravavel.seller.yhj.api.model.captcha.CheckResult;

/** 重发验证码回调 */
class SetPasswordKaptchaCallback implements CaptchaManager.CheckCallback {

	final UserSetNewPasswordActivity activity;

	SetPasswordKaptchaCallback(UserSetNewPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(CheckResult info) {
		DialogToast.dismissDialog();
		if(info.success) {
			// 需使用最新会话标记		
			this.activity.kaptchaId = info.value;
			// 90秒		
			this.activity.countdownSeconds = 90;
			this.activity.sendCodeButton.setEnabled(false);
			this.activity.sendCodeButton.setTextColor(this.activity
					.getResources().getColor(R.color.edit_hint));
			this.activity.startCountdown();
		} else {
			DialogToast.showToast(this.activity, info.errorMessage);
		}
	}
}
