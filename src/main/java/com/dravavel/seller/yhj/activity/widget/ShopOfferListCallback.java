/*
 * Applies each queryGoodsList result to ShopOfferFragment. It appends the returned rows, updates
 * totalCount and pageIndex, and switches pull-to-load on or off. It then chooses between showing
 * the list, the no-result layout, the failure layout or a toast. The fragment's first load, load
 * more, reload, sort change, failure refresh and post-delete reload all end here, and the
 * DialogToast dialog they show is dismissed in the finally block even if handling throws.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.ListResult;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;

class ShopOfferListCallback implements MallRequestManager.GoodsListCallback {
    final ShopOfferFragment fragment;

    ShopOfferListCallback(ShopOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ListResult result) {
        try {
            // Ends the pull-to-load refresh before any branch, since every outcome, including
            // failure, finishes the pending request.
            fragment.pullToRefresh.onRefreshComplete();
            if (result.success) {
                // Replaces the starting 100 that loadMore compares against.
                fragment.totalCount = result.totalCount;
                if (result.items != null && result.items.size() > 0) {
                    // Integer division: 60 items with pageSize 20 gives 3 pages, matching a
                    // reloadLoadedPages request. For one page or less, the value comes from
                    // result.pageIndex instead.
                    int pages = result.items.size() / fragment.pageSize;
                    // A normal page of 20 rows gives 20 / 20 = 1, which is not above 1, so
                    // pageIndex takes the page number the server reports in result.pageIndex.
                    if (pages > 1) {
                        fragment.pageIndex = pages;
                    } else {
                        fragment.pageIndex = result.pageIndex;
                    }
                    fragment.goodsList.addAll(result.items);
                    fragment.updateList();
                    // Pull-to-load is turned off once all rows are held: with totalCount 45, a
                    // third page of 5 rows makes 45 held rows, so pulling from the end is
                    // disabled.
                    if (fragment.totalCount <= fragment.goodsList.size()) {
                        fragment.pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        fragment.pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    if (fragment.goodsList.size() > 0) {
                        //隐藏无结果和加载失败layout
                        fragment.resultNullLayout.setVisibility(View.GONE);
                        fragment.resultFailLayout.setVisibility(View.GONE);
                    }
                } else {
                    //设置没有更多数据
                    fragment.pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                    // An empty page with nothing shown means the query had no matches; an empty
                    // page after earlier rows only means the end was reached.
                    if (fragment.goodsList.size() == 0) {
                        //显示结果null layout
                        fragment.resultNullLayout.setVisibility(View.VISIBLE);
                        fragment.resultFailLayout.setVisibility(View.GONE);
                    } else {
                        //只需要吐司
                        DialogToast.showToast(fragment.getActivity(), fragment.getString(R.string.result_null));
                        //复位
                        fragment.resultFailLayout.setVisibility(View.GONE);
                        fragment.resultNullLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                //加载失败
                //设置没有更多数据
                fragment.pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                // A failure with no rows held replaces the list with the failure layout and its
                // refresh button; a failure on a later page keeps the held rows and only toasts.
                if (fragment.goodsList.size() == 0) {
                    //显示加载失败layout
                    fragment.resultFailLayout.setVisibility(View.VISIBLE);
                    fragment.resultNullLayout.setVisibility(View.GONE);
                } else {
                    //只需要吐司
                    DialogToast.showToast(fragment.getActivity(), result.errorMessage);
                    //复位
                    fragment.resultFailLayout.setVisibility(View.GONE);
                    fragment.resultNullLayout.setVisibility(View.GONE);
                }
            }
            // Runs after every outcome, so the tab highlight and sortViewId follow
            // request.sortField even when the load failed.
            fragment.updateSortIndicator(fragment.request.sortField, fragment.request.sortDirection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogToast.dismissDialog();
        }
    }
}
