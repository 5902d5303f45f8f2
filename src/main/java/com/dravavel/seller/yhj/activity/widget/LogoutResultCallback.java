/*
 * Finishes the logout started from SettingFragment: on success it clears the stored session and
 * restarts at the login screen; otherwise it toasts the server's error message.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.user.UserLoginActivity;
import com.dravavel.seller.yhj.data.info.ExtraInfo;

/**
 * 注销回调响应
 *
 */
class LogoutResultCallback implements AccountApi.ResultCallback {
	
	final SettingFragment settingFragment;
	
	LogoutResultCallback(SettingFragment settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onResult(ExtraInfo result) {
		// The progress dialog from the exit button is closed first, whatever the result.
		DialogToast.dismissDialog();
		try{
			if(result.success){//网络会话注销
				AccountApi.getInstance().clearSession(settingFragment.getActivity());//清空本地登陆信息
				//跳转页面
				Intent intent = new Intent();
				intent.putExtra("phone", "");
				intent.setClass((settingFragment.getActivity()), UserLoginActivity.class);//跳转到登陆页面
				// CLEAR_TOP drops activities above an existing login screen, and finishing the
				// host activity keeps back from returning to it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				settingFragment.startActivity(intent);
				(settingFragment.getActivity()).finish();
			}
			else{
				DialogToast.showToast(settingFragment.getActivity(), result.errorMessage);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
