/*
 * Connects the goods selection scroll view's pull-from-end gesture to the fragment's loadMore.
 * Pull-down is left empty because the fragment only ever sets the PULL_FROM_END or DISABLED modes.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.widget.ScrollView;

import com.dravavel.seller.yhj.widget.PullToRefreshBase;

class LoadMoreListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    final SelectGoodsFragment fragment;

    LoadMoreListener(SelectGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        fragment.loadMore();
    }
}
