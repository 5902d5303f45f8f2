/*
 * Store query callback. On success it saves response.data as activity.mallAddress, which the print
 * task reads for the card slip, and continues with fetchData. On failure it clears resumed,
 * dismisses the dialog and toasts errorMessage, so the pay button responds again.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;

class OrderDetailsQueryCallback implements ApiClient.StoreCallback {
    final OrderDetailsActivity activity;

    OrderDetailsQueryCallback(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(GoodsResult response) {
        if (response.success) {
            activity.mallAddress = response.data;
            activity.fetchData();
        } else {
            activity.resumed = false;
            DialogToast.dismissDialog();
            DialogToast.showToast(activity, response.errorMessage);
        }
    }
}
