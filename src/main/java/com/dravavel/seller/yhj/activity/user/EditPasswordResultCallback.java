/*
 * Handles the server's answer to the change-password request sent by EditPasswordSubmitListener.
 * The progress dialog is dismissed on both outcomes. On success the session is cleared and a
 * single-button dialog leads back to login; on failure the server's error message is toasted.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.account.auth.AccountApi;

/** 修改密码接口回调 */
class EditPasswordResultCallback implements ResponseListener {

	final UserEditPasswordActivity activity;

	EditPasswordResultCallback(UserEditPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(BaseResponse response) {
		
		DialogToast.dismissDialog();
		if (response.success) {
			//退出登录
			AccountApi.getInstance().clearSession(this.activity);
			//提示成功
			if (this.activity.loadingDialog == null) {
				// Built only on the first success and kept on the activity, so a later success
				// reuses it; its button runs the activity's backClickListener.
				this.activity.loadingDialog = new SingleButtonDialog(this.activity, this.activity
						.getString(R.string.user_info_pwd_succee), this.activity
						.getString(R.string.user_info_pwd_back_login), this.activity.backClickListener);
			}
			this.activity.loadingDialog.show();
		} else {
			DialogToast.showToast(this.activity, response.errorMessage);
		}
	}  
}
