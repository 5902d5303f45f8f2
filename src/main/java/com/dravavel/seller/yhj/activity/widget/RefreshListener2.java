/*
 * Pull-to-refresh handler for the shelf scroll view. Pulling down does nothing, while pulling up
 * calls loadMore, which fetches the next page until maxCount is reached.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.widget.ScrollView;

import com.dravavel.seller.yhj.widget.PullToRefreshBase;

class RefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	final GoodsShelfFragment fragment;

	RefreshListener2(GoodsShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.loadMore();
	}
}
