/*
 * Pay button handler that uses activity.resumed to ignore taps while a request is running, then
 * shows the DialogToast dialog. When hasTicket is 1 and mallAddress or its cardNo is missing, it
 * first requests store data with fetchStore and refreshCallback; otherwise it calls fetchData
 * directly. This handler never clears resumed itself: the query callback's failure path and the
 * print task reset it.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

class OrderDetailsPayClickListener implements View.OnClickListener {
    final OrderDetailsActivity activity;

    OrderDetailsPayClickListener(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.resumed) {
            /** 防止重复提交 */
            activity.resumed = true;
            DialogToast.showDialog(activity, false, false, null);
            if (activity.hasTicket == 1) {
                if (activity.mallAddress == null
                        || activity.mallAddress.cardNo == null) {
                    ApiClient.getInstance().fetchStore(
                            activity.orderDetails.orderId, activity.refreshCallback);
                } else {
                    activity.fetchData();
                }
            } else {
                activity.fetchData();
            }
        }
    }
}
