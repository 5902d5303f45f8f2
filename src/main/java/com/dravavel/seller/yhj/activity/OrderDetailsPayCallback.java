/*
 * Callback for the pay request that first dismisses the DialogToast dialog and then either opens
 * PayGatheringActivity with the response's payOrderInfo under "payOrderInfosBean" or toasts the
 * server's errorMessage. Any exception in either branch, including a NullPointerException from a
 * null response, is only printed to the log. Because the dismiss runs before the try, the dialog
 * is already gone in every outcome.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;

class OrderDetailsPayCallback implements ApiClient.ListCallback {
    final OrderDetailsActivity activity;

    OrderDetailsPayCallback(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ShopInfoResponse response) {
        DialogToast.dismissDialog();
        try {
            if (response.success) {
                Intent intent = new Intent();
                intent.putExtra("payOrderInfosBean",
                        response.payOrderInfo);
                intent.setClass(activity, PayGatheringActivity.class);
                activity.startActivity(intent);
            } else {
                DialogToast.showToast(activity,
                        response.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
