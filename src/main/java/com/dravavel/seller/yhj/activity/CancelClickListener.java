/*
 * Retries the order lookup on the pay-result screen. It hides the failure layout, shows a progress
 * dialog, and asks ApiClient for the order by activity.orderId; the result goes to
 * activity.orderCallback.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

class CancelClickListener implements View.OnClickListener {
    final PaySucceeActivity activity;

    CancelClickListener(final PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resultFailLayout.setVisibility(View.GONE);
        DialogToast.showDialog(activity, false, false, null);
        ApiClient.getInstance().fetchItem(activity.orderId, activity.orderCallback);
    }
}
