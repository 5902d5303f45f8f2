package com.dravavel.seller.yhj.activity.widget;

import android.widget.ScrollView;

import com.dravavel.seller.yhj.widget.PullToRefreshBase;

/**
 * Pull handlers for the order list. a reloads the list and b calls onRefresh; exceptions are
 * printed and swallowed.
 */
class PullRefreshListener implements PullToRefreshBase.f<ScrollView> {
	final OrderManagerAllLayout layout;

	PullRefreshListener(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void a(PullToRefreshBase<ScrollView> paramPullToRefreshBase) {
		try {
			this.layout.reload();
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void b(PullToRefreshBase<ScrollView> paramPullToRefreshBase) {
		try {
			this.layout.onRefresh();
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
