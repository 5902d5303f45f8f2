/*
 * Receives a newly fetched image captcha for the forgot-password screen. loadingCaptcha is cleared
 * first so another fetch may start. On success the captcha id is kept as sessionToken and its
 * image is loaded from the given url; otherwise an error image is shown.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaInfo;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;

/** 获取验证码接口回调 */
class ForgetPasswordCaptchaCallback implements CaptchaManager.CaptchaCallback {

	final UserForgetPasswordActivity activity;

	ForgetPasswordCaptchaCallback(UserForgetPasswordActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onResult(CaptchaInfo info) {
		this.activity.loadingCaptcha = false;
		if (info.success) {
			this.activity.sessionToken = info.id; 
			// 加载验证码图片
			this.activity.loadCaptchaImage(info.url);			 
		} else {
			this.activity.codeImage.setImageResource(R.drawable.code_load_error);
		}
	}
}
