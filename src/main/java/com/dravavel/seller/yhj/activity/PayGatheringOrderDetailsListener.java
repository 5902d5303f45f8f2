/*
 * Turns an order-payment reply into navigation. A successful reply opens the order details screen
 * with the returned order item and isShow set to false. A failed reply shows its error message.
 * The loading dialog is dismissed in both cases.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderPayResult;

class PayGatheringOrderDetailsListener implements ResponseListener {

    final PayGatheringActivity activity;

    PayGatheringOrderDetailsListener(PayGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final BaseResponse response2) {
        // The cast sits outside any try block, so a response that is not an OrderPayResult throws
        // ClassCastException here and the dialog is not dismissed.
        OrderPayResult response = (OrderPayResult) response2;
        showOrderDetails(response);
    }

    public void showOrderDetails(OrderPayResult response) {
        try {
            if (response.success) {
                Intent intent = new Intent();
                intent.setClass(activity, OrderDetailsActivity.class);
                intent.putExtra("detailsBean", response.orderItem);
                intent.putExtra("isShow", false);
                activity.startActivity(intent);
            } else {
                DialogToast.showToast(activity,
                        response.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogToast.dismissDialog();
        }

    }
}
