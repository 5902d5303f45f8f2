/*
 * Handles the answer to the final registration request. The activity's submitting flag is cleared
 * before anything else, so it is reset on both outcomes. The dialog is then dismissed, and
 * UserRegisterSuccessActivity opens on success or the server's message is toasted.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

/** 注册回调 */
class RegisterThirdResultCallback implements ResponseListener {

	final UserRegisterThirdActivity activity;

	RegisterThirdResultCallback(UserRegisterThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		this.activity.submitting = false;
		DialogToast.dismissDialog();
		if (response.success) {
			// 注册成功
			Intent intent = new Intent();
			intent.setClass(this.activity, UserRegisterSuccessActivity.class);
			this.activity.startActivity(intent);
		} else {
			DialogToast.showToast(this.activity, response.errorMessage);
		}
	}
}
