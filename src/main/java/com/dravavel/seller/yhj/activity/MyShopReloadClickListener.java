/*
 * Reload click on the shop page's load-failure view; like the refresh click listener, it calls
 * toggleSearch(true).
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

/**
 * 我的店铺-加载失败-重新加载
 */
class MyShopReloadClickListener implements
		View.OnClickListener {
	final MyShopActivity activity;

	MyShopReloadClickListener(MyShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSearch(true);
	}
}
