/*
 * Applies one page of the unpaid-orders list reply to OrderManagerNotPayLayout, following the same
 * rules as AllOrderListCallback. Orders are appended, paging state is updated, and pull-up stays
 * on only while fewer orders are held than the server total. Empty or failed replies switch to the
 * empty view, the failure view or a toast, and the finally block closes the loading dialog.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderListResult;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;

/**
 * 功能:列表异步返回
 */
class NotPayListCallback implements ApiClient.DetailCallback {

    final OrderManagerNotPayLayout layout;

    NotPayListCallback(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResult(OrderListResult result) {
        // The refresh indicator stops first, before the reply is checked.
        layout.scrollView.onRefreshComplete();
        try {
            if (result.success) {
                layout.maxCount = result.totalCount;
                if (result.orders != null && result.orders.size() > 0) {
                    // Integer division of the item count by the page size: 45 orders with pageSize
                    // 20 gives 2, which becomes pageNum. 20 orders gives 1, so the server's
                    // pageNum is kept.
                    int num = result.orders.size() / layout.pageSize;
                    if (num > 1) {
                        layout.pageNum = num;
                    } else {
                        layout.pageNum = result.pageNum;
                    }
                    layout.orders.addAll(result.orders);
                    layout.refreshList();
                    // With maxCount 35 and 35 orders held, pull-up is disabled. With 20 held, only
                    // pulling from the end stays enabled for the next page.
                    if (layout.maxCount <= layout.orders.size()) {
                        layout.scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        layout.scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    if (layout.orders.size() > 0) {
                        layout.resultNullView.setVisibility(View.GONE);
                        layout.resultFailView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty successful page disables paging. Whether the empty view or a
                    // no-more-results toast appears depends on whether anything is already listed.
                    layout.refreshList();
                    layout.scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (layout.orders.size() == 0) {
                        layout.resultNullView.setVisibility(View.VISIBLE);
                        layout.resultFailView.setVisibility(View.GONE);
                    } else {
                        DialogToast.showToast(layout.activity,
                                layout.resources.getString(R.string.result_null));
                        layout.resultFailView.setVisibility(View.GONE);
                        layout.resultNullView.setVisibility(View.GONE);
                    }
                }
            } else {
                // On failure the full-screen failure view appears only for an empty list;
                // otherwise the existing rows stay and errorMessage is toasted.
                layout.refreshList();
                layout.scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                if (layout.orders.size() == 0) {
                    layout.resultFailView.setVisibility(View.VISIBLE);
                    layout.resultNullView.setVisibility(View.GONE);
                } else {
                    layout.resultFailView.setVisibility(View.GONE);
                    layout.resultNullView.setVisibility(View.GONE);
                    DialogToast.showToast(layout.activity, result.errorMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogToast.dismissDialog();
        }
    }
}
