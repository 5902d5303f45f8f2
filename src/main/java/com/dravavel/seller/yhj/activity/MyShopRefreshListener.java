/*
 * Routes pull gestures on the shop page's scroll view to the fragment of the current tab: tab 0
 * goes to offerFragment and any other tab to downFragment.
 */
package com.dravavel.seller.yhj.activity;

import android.widget.ScrollView;

import com.dravavel.seller.yhj.widget.PullToRefreshBase;

/**
 * 我的店铺-下拉刷新和上拉加载更多监听器
 */
class MyShopRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	final MyShopActivity activity;

	MyShopRefreshListener(MyShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Pulling down reloads every page already loaded, not only the first page.
		if (activity.currentTab == 0)
			activity.offerFragment.reloadLoadedPages();
		else
			activity.downFragment.reloadLoadedPages();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		if (activity.currentTab == 0)
			activity.offerFragment.loadMore();
		else
			activity.downFragment.loadMore();
	}
}
