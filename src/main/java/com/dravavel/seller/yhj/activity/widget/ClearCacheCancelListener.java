/*
 * Cancel button handler for SettingFragment's clear-cache prompt: it only closes the shared dialog
 * and leaves every cache untouched.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

/**
 * 清除缓存提示框取消事件
 *
 */
class ClearCacheCancelListener implements View.OnClickListener {
	
	final SettingFragment settingFragment;
	
	ClearCacheCancelListener(SettingFragment settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {
		settingFragment.clearCacheDialog.dismiss();//关闭提示框
	}

}
