/*
 * Retry click on the shop page's load-failure view; it restarts the search by calling
 * toggleSearch(true).
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

/**
 * 我的店铺-加载失败-重新刷新
 */
class MyShopRefreshClickListener implements
		View.OnClickListener {
	final MyShopActivity activity;

	MyShopRefreshClickListener(MyShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSearch(true);
	}
}
