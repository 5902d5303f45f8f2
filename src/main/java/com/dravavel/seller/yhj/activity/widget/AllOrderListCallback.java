/*
 * Applies one page of the all-orders list reply to OrderManagerAllLayout. On success it appends
 * the orders, updates the paging state and decides whether pull-up loading stays enabled. On an
 * empty page or a failed call it disables further loading and shows the empty view, the failure
 * view or a toast, depending on whether orders are already listed. The finally block closes the
 * loading dialog whichever branch ran.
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
class AllOrderListCallback implements ApiClient.DetailCallback {

    final OrderManagerAllLayout layout;

    AllOrderListCallback(OrderManagerAllLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResult(OrderListResult result) {
        // The pull-to-refresh indicator is stopped before any branch runs, so it also stops when
        // the reply is a failure.
        layout.scrollView.onRefreshComplete();
        try {
            if (result.success) {
                // totalCount is the server's total across all pages; it is compared below with how
                // many orders are held locally.
                layout.maxCount = result.totalCount;
                if (result.orders != null && result.orders.size() > 0) {
                    // Integer division: 45 orders with pageSize 20 gives 2, used as pageNum; 15
                    // orders gives 0, so pageNum from the server is used instead.
                    int num = result.orders.size() / layout.pageSize;
                    if (num > 1) {
                        layout.pageNum = num;
                    } else {
                        layout.pageNum = result.pageNum;
                    }
                    // Orders are appended to those already listed, so each reply adds one page
                    // below the earlier ones.
                    layout.orders.addAll(result.orders);
                    layout.refreshList();
                    // Once the local count reaches the total, for example 40 held of 40, pull-up
                    // is disabled. With 20 of 40, pulling from the end stays on so the next page
                    // can be loaded.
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
                    // A successful reply with no orders ends paging. The empty view is shown only
                    // when nothing is listed; otherwise a toast reports that no more results came.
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
                // On failure the list is left as it is. The full-screen failure view is used only
                // when there is nothing to show; otherwise the server's errorMessage is toasted.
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
