/*
 * Validates and submits the shipment of an order from the send-goods screen. In express mode it
 * takes the first selected courier entry, checks the typed tracking number, and copies the number
 * and order id into that entry. It then requests detail with expressCallback. Otherwise it posts
 * the order directly with expressResultCallback. Each request shows a blocking loading dialog
 * first.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.util.CommonUtil;

class SendGoodsSubmitClickListener implements View.OnClickListener {

    final OrderSendGoodsActivity activity;

    SendGoodsSubmitClickListener(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.closeInputMethod();
        if (activity.shipByExpress) {
            // The loop stops at the first selected entry; if no entry is selected, selectedExpress
            // keeps whatever value it had before.
            for (int i = 0; i < activity.expressList.size(); i++) {
                if (activity.expressList.get(i).selected) {
                    activity.selectedExpress = activity.expressList.get(i);
                    break;
                }
            }
            String number = activity.numberEdit.getText().toString().trim();
            // The input is trimmed first, so whitespace-only text such as three spaces counts as
            // empty and gets the first prompt.
            if ("".equals(number)) {
                DialogToast.showToast(activity,
                        activity.getString(R.string.order_confirm_ship_num_prompt));
                return;
            } else {
                // The number must pass isAlphanumeric with bounds 1 and 20; input that fails gets
                // its own prompt, and no request is sent.
                if (!CommonUtil.isAlphanumeric(number, 1, 20)) {
                    DialogToast
                            .showToast(
                                    activity,
                                    activity.getString(R.string.order_confirm_ship_num_prompt1));
                    return;
                } else {
                    activity.selectedExpress.expressCode = number;
                    activity.selectedExpress.orderId = activity.orderId;

                    DialogToast.showDialog(activity, false, false, null);
                    ApiClient.getInstance().fetchDetail(activity.orderId,
                            activity.expressCallback);
                }
            }
        } else {
            // Without express, the order goes straight to postById with no number.
            DialogToast.showDialog(activity, false, false, null);
            ApiClient.getInstance().postById(activity.orderId,
                    activity.expressResultCallback);
        }
    }
}
