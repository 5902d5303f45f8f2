/*
 * Handles the phone-existence check of the first registration step, where errorMessage carries a
 * status rather than only an error. A success with status "0" means the phone is free: it chains a
 * code send into sendCodeCallbackTwo with the progress dialog still up. Any other status opens
 * UserRegisterPhoneExistActivity with that status and the phone. A failure, or a success without a
 * status, dismisses the dialog and toasts errorMessage.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;

/** 检测手机是否存在回调 */
class RegisterFirstCallback implements ResponseListener {

	final UserRegisterFirstActivity activity;

	RegisterFirstCallback(UserRegisterFirstActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onResponse(BaseResponse response) {
		// 正常：手机不存在
		if (response.success && response.errorMessage != null) {
			// 发送验证码到手机
			if (response.errorMessage.equals("0")) {
				CaptchaManager.getInstance().checkCaptcha(
						this.activity.phone, "/bca6fa40544911e59eef0026b962110d",
						this.activity.sendCodeCallbackTwo);
			// 页面：手机已存在
			} else {
				DialogToast.dismissDialog();
				Intent intent = new Intent();
				intent.setClass(this.activity, UserRegisterPhoneExistActivity.class);
				intent.putExtra("status",
						response.errorMessage);
				intent.putExtra("phone",
						this.activity.phone);
				this.activity.startActivity(intent);				
			}
		// 异常
		} else {
			DialogToast.dismissDialog();
			DialogToast.showToast(this.activity, response.errorMessage);
		}
	}
}
