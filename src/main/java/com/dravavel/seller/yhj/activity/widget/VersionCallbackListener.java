/*
 * Handles the result of SettingFragment's version check: error text is toasted, a null record
 * means no newer version, and any other record is passed on through BaseActivity.UIPostMe.
 */
package com.dravavel.seller.yhj.activity.widget;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.data.app.AppInfoHelper;
import com.dravavel.seller.yhj.data.app.model.InfoRecord;

/**
 * 版本信息回调监听
 *
 */
class VersionCallbackListener implements AppInfoHelper.Callback {
	
	final SettingFragment settingFragment;
	
	VersionCallbackListener(SettingFragment settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onResult(InfoRecord info, String error) {
		// Closes the progress dialog shown when the check started, whatever the outcome.
		DialogToast.dismissDialog();
		if (error != null) {
			DialogToast.showToast(settingFragment.getActivity(), error);
		} else if (info == null) {
			DialogToast.showToast(settingFragment.getActivity(), settingFragment.getString(R.string.version_not_update));
		} else {
			// A newer version: the current screen shows the update prompt (forced when title is "MUST").
			BaseActivity.UIPostMe(1539, info);
		}
	}
	
}
