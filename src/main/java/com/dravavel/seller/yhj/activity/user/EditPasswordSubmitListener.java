/*
 * Checks the three password fields of the edit-password screen in order. Only when all pass does
 * it show a progress dialog and send the change request to AccountApi, whose answer arrives in the
 * activity's passwordService callback. Each failed check toasts one prompt and returns, so only
 * the first problem is reported.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.util.CommonUtil;

class EditPasswordSubmitListener implements View.OnClickListener {

	final UserEditPasswordActivity activity;

	EditPasswordSubmitListener(UserEditPasswordActivity activity) {
		this.activity = activity;
	}


	//----------事件方法-----------
	
	@Override
	public void onClick(View v) {
		try {
			//原密码
			String oldPwd = activity.oldPasswordEdit.getText().toString().trim();
			// Only the old password is trimmed; the new and confirm passwords are read as typed,
			// so spaces in them count as characters.
			if (oldPwd == null || "".equals(oldPwd)) {				
				DialogToast.showToast(activity, 
						activity.getResources().getString(R.string.user_info_pwd_prompt1));							
				return;
			}	
			//新密码
			String newPwd = activity.newPasswordEdit.getText().toString();
			if (newPwd == null || "".equals(newPwd)) {				
				DialogToast.showToast(activity, 
						activity.getResources().getString(R.string.user_info_pwd_prompt2));											
				return;
			}
			// 密码格式校验（8-20位）
			if (!CommonUtil.isLetterAndDigit(newPwd, 8, 20)) {
				DialogToast.showToast(activity, 
						activity.getResources().getString(R.string.user_info_pwd_prompt3));														
				return;
			}
			// 确认密码
			String confirmPwd = this.activity.confirmPasswordEdit.getText().toString();
			if (confirmPwd == null || "".equals(confirmPwd)) {				
				DialogToast.showToast(activity, 
						activity.getResources().getString(R.string.user_info_pwd_prompt5));							
				return;
			}
			// Compared exactly, so "abc12345" and "abc12345 " do not match.
			if (!confirmPwd.equals(newPwd)) {				
				DialogToast.showToast(activity, 
						activity.getResources().getString(R.string.user_info_pwd_prompt4));										
				return;
			}
			//修改接口
			DialogToast.showDialog(activity, false, false, null);
			AccountApi.getInstance().resetPassword(oldPwd, newPwd, confirmPwd, this.activity.passwordService);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  

}
