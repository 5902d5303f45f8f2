package com.dravavel.seller.yhj.activity.widget;

import android.widget.ScrollView;

import com.dravavel.seller.yhj.widget.PullToRefreshBase;

/**
 * Pull handlers for the order list. Pull-down reloads the list and pull-up calls onRefresh; exceptions are
 * printed and swallowed.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	final OrderManagerAllLayout layout;

	PullRefreshListener(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> paramPullToRefreshBase) {
		try {
			this.layout.reload();
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> paramPullToRefreshBase) {
		try {
			this.layout.onRefresh();
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
