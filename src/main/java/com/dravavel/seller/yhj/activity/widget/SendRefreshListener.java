package com.dravavel.seller.yhj.activity.widget;

import android.widget.ScrollView;

import com.dravavel.seller.yhj.widget.PullToRefreshBase;

/**
 * Pull-down reloads the sent layout and pull-up calls its onRefresh(). Exceptions from either are only
 * logged.
 */
class SendRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

	final OrderManagerSendLayout layout;

	SendRefreshListener(OrderManagerSendLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		try {
			layout.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		try {
			layout.onRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
