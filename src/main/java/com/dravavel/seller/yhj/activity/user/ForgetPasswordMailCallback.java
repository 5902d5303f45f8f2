/*
 * Handles the first forgot-password request and branches on the activity's isPhone flag. For a
 * phone account it chains a captcha check whose result goes to the activity's imageCallback. For
 * mail it dismisses the dialog, reports that the mail was sent and refreshes the captcha. A
 * failure dismisses the dialog, toasts the error and refreshes the captcha.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;

/** 接口回调 */
class ForgetPasswordMailCallback implements AccountApi.ResponseCallback {

	final UserForgetPasswordActivity activity;

	ForgetPasswordMailCallback(UserForgetPasswordActivity activity) {
		this.activity = activity;
	}


	/** 校验验证码 */
	@Override
	public void onResponse(BaseResponse response) {
		if (response.success) {
			// 使用CheckCallback处理发送验证码回调
			if (this.activity.isPhone) { 
				// The progress dialog is not dismissed on this path, so it stays up while the
				// check runs.
				CaptchaManager.getInstance().checkCaptcha(
						activity.phone, "", this.activity.imageCallback);
			// 邮件已发送，刷新验证码			
			} else {
				DialogToast.dismissDialog();
				DialogToast.showToast(this.activity, 
						this.activity.getString(R.string.user_forget_pwd_send_mail_success));
				this.activity.refreshCaptcha();
			}
		} else {
			DialogToast.dismissDialog(); 
			DialogToast.showToast(this.activity, response.errorMessage);
			this.activity.refreshCaptcha();
		}
	}
}
