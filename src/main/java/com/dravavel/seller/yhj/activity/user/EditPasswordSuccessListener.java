/*
 * Button handler of the password-changed dialog. It dismisses the dialog, calls
 * BaseActivity.ExitToActivityBefore with StartActivity, opens the login screen and finishes the
 * edit-password screen. It relies on loadingDialog having been created by
 * EditPasswordResultCallback.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.activity.StartActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;

class EditPasswordSuccessListener implements View.OnClickListener {

	final UserEditPasswordActivity activity;

	EditPasswordSuccessListener(UserEditPasswordActivity activity) {
		this.activity = activity;
	}


	//----------事件方法-----------
	
	@Override
	public void onClick(View v) {
		this.activity.loadingDialog.dismiss();
		BaseActivity.ExitToActivityBefore(StartActivity.class);
		Intent intent = new Intent();
		intent.setClass(this.activity, UserLoginActivity.class); 
		this.activity.startActivity(intent);
		this.activity.finish();
	}  

}
