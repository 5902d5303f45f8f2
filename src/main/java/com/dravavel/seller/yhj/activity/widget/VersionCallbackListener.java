package com.dravavel.seller.yhj.activity.widget;

import com.dravavel.seller.yhj.data.app.AppInfoHelper;

/**
 * 版本信息回调监听
 *
 */
class VersionCallbackListener implements AppInfoHelper.Callback {
	
	/**
	 * Holds the fragment but declares no callback methods of its own.
	 */
	final SettingFragment settingFragment;
	
	VersionCallbackListener(SettingFragment settingFragment) {
		this.settingFragment = settingFragment;
	}

}
