/*
 * Applies one page of shop search results to the shop search fragment. It appends the items to its
 * list, refreshes the list and chooses between the results, the empty view and the failure view.
 * It keeps pull-up paging on only while fewer items than the server total are loaded. The finally
 * block closes the loading dialog even if handling throws.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.ListResult;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;

class SearchResultCallback implements MallRequestManager.GoodsListCallback {
    final ShopSearchFragment fragment;

    SearchResultCallback(ShopSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResult(ListResult result) {
        // The pull gesture is ended first, so the scroll view stops showing its loading state even
        // if the result is unusable.
        fragment.scrollView.onRefreshComplete();
        try {
            if (result.success) {
                fragment.totalCount = result.totalCount;
                if (result.items != null && result.items.size() > 0) {
                    // The page number is taken from the reply only when the reply has items; an
                    // empty or failed reply leaves it unchanged.
                    fragment.pageIndex = result.pageIndex;
                    fragment.items.addAll(result.items);
                    fragment.refreshList();
                    // With totalCount 50 and pages of 20, pages one and two leave 40 items and
                    // keep PULL_FROM_END. Page three reaches 50 and disables paging.
                    if (fragment.totalCount <= fragment.items.size())
                        fragment.scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    else
                        fragment.scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    if (fragment.items.size() > 0) {
                        fragment.emptyView.setVisibility(View.GONE);
                        fragment.failView.setVisibility(View.GONE);
                    }
                } else {//返回结果为空
                    fragment.refreshList();
                    fragment.scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (fragment.items.size() == 0) {//第一页不需要toast
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.failView.setVisibility(View.GONE);
                    } else {
                        DialogToast.showToast(fragment.getActivity(), fragment.getString(R.string.result_null));
                        fragment.failView.setVisibility(View.GONE);
                        fragment.emptyView.setVisibility(View.GONE);
                    }
                }
            } else {
                // A failure on an empty list shows the failure view. Otherwise the items already
                // loaded are kept, and the server's error message is shown as a toast.
                fragment.refreshList();
                fragment.scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                if (fragment.items.size() == 0) {
                    fragment.failView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                } else {
                    fragment.failView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.GONE);
                    DialogToast.showToast(fragment.getActivity(), result.errorMessage);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DialogToast.dismissDialog();
        }
    }
}
