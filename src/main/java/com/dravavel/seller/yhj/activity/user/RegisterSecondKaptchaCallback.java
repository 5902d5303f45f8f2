/*
 * Handles a request for a new SMS code on the second registration step. On success it stores the
 * returned value as kaptchaId, which RegisterSecondVerifyCallback later forwards. It then sets the
 * count to 60, shows "(60)", greys and disables the button at once, and starts the countdown
 * thread on sendCodeView. On failure it toasts the message.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;
import com.dravavel.seller.yhj.api.model.captcha.CheckResult;

/** 获取验证码回调 */
class RegisterSecondKaptchaCallback implements CaptchaManager.CheckCallback {

	final UserRegisterSecondActivity activity;

	RegisterSecondKaptchaCallback(UserRegisterSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(CheckResult info) {
		DialogToast.dismissDialog();
		if(info.success) {			
			this.activity.kaptchaId = info.value;
			// 60秒			
			this.activity.countdownSeconds = 60;
			this.activity.sendCodeView.setText("(" + this.activity.countdownSeconds + ")");
			this.activity.sendCodeView.setEnabled(false);
			this.activity.sendCodeView.setTextColor(this.activity
					.getResources().getColor(R.color.edit_hint));
			this.activity.startCountdown(this.activity.sendCodeView);
		} else {
			DialogToast.showToast(this.activity, info.errorMessage);
		}		
	}	
}
