/*
 * Connects the pull-to-refresh scroll view to OrderManagerNotSendLayout. Pulling down calls reload
 * and pulling up calls onRefresh; an exception from either is printed instead of reaching the
 * widget.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.widget.ScrollView;

import com.dravavel.seller.yhj.widget.PullToRefreshBase;

class NotSendRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    final OrderManagerNotSendLayout layout;

    NotSendRefreshListener(OrderManagerNotSendLayout layout) {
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
