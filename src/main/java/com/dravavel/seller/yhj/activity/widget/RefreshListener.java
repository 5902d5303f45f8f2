/*
 * Connects the shop search scroll view's pull-from-end gesture to the fragment's loadMore, which
 * fetches the next page of results. A pull-down gesture does nothing.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.widget.ScrollView;

import com.dravavel.seller.yhj.widget.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    final ShopSearchFragment fragment;

    RefreshListener(ShopSearchFragment fragment) {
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
