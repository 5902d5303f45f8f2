/*
 * Handles the reply to a payment-info request. On success it starts PayGatheringActivity with the
 * returned payOrderInfo as an extra; otherwise it toasts the server error.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;

/**
 * 功能:确认收款返回
 */
class NotPayPayCallback implements ApiClient.ListCallback {

    final OrderManagerNotPayLayout layout;

    NotPayPayCallback(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResult(ShopInfoResponse result) {
        try {
            if (result.success) {
                Intent intent = new Intent();
                intent.setClass(layout.activity, PayGatheringActivity.class);
                intent.putExtra("payOrderInfosBean", result.payOrderInfo);
                layout.activity.startActivity(intent);
            } else {
                DialogToast.showToast(layout.activity, result.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The loading dialog closes even if starting the activity throws.
            DialogToast.dismissDialog();
        }
    }

}
