/*
 * Cancel button of the new-version prompt: it only closes the fragment's updateDialog and opens
 * nothing.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

/**
 * 更新提示框取消事件
 *
 */
class UpdateCancelListener implements View.OnClickListener {
	
	final SettingFragment settingFragment;
	
	UpdateCancelListener(SettingFragment settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {
		settingFragment.updateDialog.dismiss();
	}

}
