/*
 * Fills the pay-success screen from an order search result. On success it wires the print button,
 * copies the payment fields into the activity, and renders the orders. On failure it shows the
 * error and reveals the failure layout.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderResult;
import com.dravavel.seller.yhj.util.CommonUtil;

class PaySucceedInfoCallback implements ApiClient.SearchCallback {

    final PaySucceeActivity activity;

    PaySucceedInfoCallback(PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OrderResult result) {

        DialogToast.dismissDialog();
        // A success without orderList is treated as a failure and shows the failure layout.
        if (result.success && result.orderList != null) {
            // The print listener is attached here only after a successful lookup.
            activity.printBtn.setOnClickListener(activity.printClickListener);

            activity.totalAmount = result.payAmount;
            // Fields are renamed on the way in: addressUrl becomes payerName, printTicket becomes
            // payType, wechatUrl becomes qrCodeContent and hasTicket becomes status.
            activity.payerName = result.addressUrl;
            activity.payType = result.printTicket;
            activity.payTime = result.paymentDateTime;
            activity.qrCodeContent = result.wechatUrl;
            activity.status = result.hasTicket;

            // A payType of 1 shows the print button; any other value, such as 0, hides it.
            if (activity.payType == 1) {
                activity.printBtn.setVisibility(View.VISIBLE);
            } else {
                activity.printBtn.setVisibility(View.GONE);
            }
            activity.orderList = result.orderList;

            // The displayed price comes from totalAmount, passed through formatNumberString.
            activity.priceText.setText(CommonUtil
                    .formatNumberString(activity.totalAmount));

            // Every field above, orderList included, is set before showOrders runs.
            activity.showOrders();
        } else {
            DialogToast.showToast(activity, result.errorMessage);
            activity.resultFailLayout.setVisibility(View.VISIBLE);
        }
    }

}
