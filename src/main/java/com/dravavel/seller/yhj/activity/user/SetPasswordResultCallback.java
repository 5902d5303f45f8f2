/*
 * Handles the answer to the set-new-password submit. After dismissing the progress dialog, a
 * success shows a single-button dialog whose button runs dialogClickListener; a failure toasts the
 * server's message.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.account.auth.AccountApi;

/** 提交修改回调 */
class SetPasswordResultCallback implements AccountApi.DataCallback {

	final UserSetNewPasswordActivity activity;

	SetPasswordResultCallback(UserSetNewPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onData(BaseResponse response) {
		DialogToast.dismissDialog();
		if (response.success) {
			// Built only once and kept in successDialog, which SetPasswordSuccessListener later
			// dismisses.
			if (activity.successDialog == null) {
				activity.successDialog = new SingleButtonDialog(activity,this.activity
						.getResources().getString(R.string.user_info_pwd_succee),
						this.activity.getResources().getString(
								R.string.user_info_pwd_back_login), this.activity.dialogClickListener);
			}
			// The isShowing guard stops a repeat success from calling show on a dialog that is
			// already visible.
			if (!activity.successDialog.isShowing()) {
				activity.successDialog.show();
			}
		} else {
			DialogToast.showToast(this.activity, response.errorMessage);
		}
	}  
}
