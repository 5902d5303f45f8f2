package com.dravavel.seller.yhj.activity.widget;

import android.widget.ScrollView;

import com.dravavel.seller.yhj.widget.PullToRefreshBase;

/**
 * a() reloads the sent layout and b() calls its onRefresh(). Exceptions from either are only
 * logged.
 */
class SendRefreshListener implements PullToRefreshBase.f<ScrollView> {

	final OrderManagerSendLayout layout;

	SendRefreshListener(OrderManagerSendLayout layout) {
		this.layout = layout;
	}

	@Override
	public void a(PullToRefreshBase<ScrollView> refreshView) {
		try {
			layout.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void b(PullToRefreshBase<ScrollView> refreshView) {
		try {
			layout.onRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
