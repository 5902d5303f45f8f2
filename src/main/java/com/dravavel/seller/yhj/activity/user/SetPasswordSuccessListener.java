/*
 * Button handler of the password-set dialog: dismisses it and opens UserLoginActivity with the
 * phone number. Because of FLAG_ACTIVITY_CLEAR_TOP, if a login screen is already in the task, the
 * activities above it, this one included, are closed.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;
import android.view.View;

class SetPasswordSuccessListener implements View.OnClickListener {

	final UserSetNewPasswordActivity activity;

	SetPasswordSuccessListener(UserSetNewPasswordActivity activity) {
		this.activity = activity;
	}


	//----------事件方法-----------
	
	@Override
	public void onClick(View v) {

		activity.successDialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("phone", this.activity.phone);
		intent.setClass(activity, UserLoginActivity.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		this.activity.startActivity(intent);		
	}  
}
