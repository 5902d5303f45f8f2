/*
 * Confirm button of the new-version prompt: it closes updateDialog, then has AppInfoHelper open
 * the fragment's updateUrl from its activity.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.data.app.AppInfoHelper;

/**
 * 更新提示框确认事件
 *
 */
class UpdateConfirmListener implements View.OnClickListener {
	
	final SettingFragment settingFragment;
	
	UpdateConfirmListener(SettingFragment settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {
		settingFragment.updateDialog.dismiss();
		AppInfoHelper.getInstance().openUrl(settingFragment.updateUrl, settingFragment.getActivity());
	}

}
