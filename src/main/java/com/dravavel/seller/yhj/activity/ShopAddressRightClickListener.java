package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.activity.base.BaseActivity;

/**
 * The title bar's home button: back to an open MainActivity, or a new one while this screen closes.
 */
class ShopAddressRightClickListener implements View.OnClickListener {
	final ShopAddressMapActivity activity;

	ShopAddressRightClickListener(ShopAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (BaseActivity.IsActivityOpened(MainActivity.class))
			BaseActivity.ExitToActivityBefore(MainActivity.class);
		else {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
