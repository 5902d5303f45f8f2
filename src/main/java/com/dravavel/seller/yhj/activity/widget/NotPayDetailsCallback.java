/*
 * Receives the order-detail reply for the unpaid tab and casts it to OrderPayResult. On success it
 * opens OrderDetailsActivity with the order item and payment fields as extras; otherwise it toasts
 * the error. The finally block closes the loading dialog either way.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.OrderDetailsActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderPayResult;

/**
 * 功能:订单详情返回
 */
class NotPayDetailsCallback implements ResponseListener {

    final OrderManagerNotPayLayout layout;

    NotPayDetailsCallback(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // The response must be an OrderPayResult, since the cast happens before showOrderDetails
        // enters its try block.
        showOrderDetails((OrderPayResult) response);
    }

    public void showOrderDetails(OrderPayResult result) {
        try {
            if (result.success) {
                Intent intent = new Intent();
                intent.setClass(layout.activity, OrderDetailsActivity.class);
                // The id of the tapped order is copied onto the returned item so the detail screen
                // receives it inside the bean.
                result.orderItem.orderId = layout.selectedOrder.orderId;
                intent.putExtra("detailsBean", result.orderItem);
                intent.putExtra("printTicket", result.printTicket);
                intent.putExtra("paymentDateTime", result.paymentDateTime);
                intent.putExtra("hasTicket", result.hasTicket);
                intent.putExtra("wechatUrl",result.wechatUrl);
                // Request code 2 lets the host activity recognise the result coming back from the
                // detail screen.
                layout.activity.startActivityForResult(intent, 2);
            } else {
                DialogToast.showToast(layout.activity, result.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogToast.dismissDialog();
        }
    }

}
