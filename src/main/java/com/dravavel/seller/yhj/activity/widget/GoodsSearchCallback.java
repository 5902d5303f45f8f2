/*
 * Applies one page of goods search results to the goods selection fragment. It appends the items
 * to the fragment's list, refreshes the adapter and chooses between the list, the empty view and
 * the failure view. It keeps pull-up paging on only while the loaded count is below the server
 * total. The finally block closes the loading dialog even if applying the result throws.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.ListResult;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;

class GoodsSearchCallback implements MallRequestManager.GoodsListCallback {
    final SelectGoodsFragment fragment;

    GoodsSearchCallback(SelectGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ListResult result) {
        // The pull gesture is completed first, so the scroll view leaves its loading state even
        // when the result turns out to be malformed.
        fragment.refreshScrollView.onRefreshComplete();
        try {
            if (result.success) {
                fragment.totalCount = result.totalCount;
                if (result.items != null && result.items.size() > 0) {
                    // pageIndex advances only on a non-empty page; empty or failed replies leave
                    // it unchanged.
                    fragment.pageIndex = result.pageIndex;
                    fragment.goodsList.addAll(result.items);
                    fragment.updateList();
                    // Paging stops once everything is loaded. With totalCount 45 and pages of 20,
                    // the third page brings the list to 45 and disables pull-up. After two pages
                    // the list holds 40, so the mode stays PULL_FROM_END.
                    if (fragment.totalCount <= fragment.goodsList.size())
                        fragment.refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    else
                        fragment.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    if (fragment.goodsList.size() > 0) {
                        fragment.nullView.setVisibility(View.GONE);
                        fragment.failView.setVisibility(View.GONE);
                    }
                } else {//返回结果为空
                    fragment.updateList();
                    fragment.refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    // An empty reply on an empty list shows the empty view. An empty reply after
                    // earlier pages keeps those items visible and only shows a toast.
                    if (fragment.goodsList.size() == 0) {
                        fragment.nullView.setVisibility(View.VISIBLE);
                        fragment.failView.setVisibility(View.GONE);
                    } else {
                        DialogToast.showToast(fragment.getActivity(), fragment.getString(R.string.result_null));
                        fragment.failView.setVisibility(View.GONE);
                        fragment.nullView.setVisibility(View.GONE);
                    }
                }
            } else {
                fragment.updateList();
                fragment.refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                // On failure, an empty list gets the full failure view with its refresh button.
                // Items that are already loaded stay visible, and the error appears as a toast.
                if (fragment.goodsList.size() == 0) {
                    fragment.failView.setVisibility(View.VISIBLE);
                    fragment.nullView.setVisibility(View.GONE);
                } else {
                    fragment.failView.setVisibility(View.GONE);
                    fragment.nullView.setVisibility(View.GONE);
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
