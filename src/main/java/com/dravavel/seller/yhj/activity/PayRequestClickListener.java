/*
 * Requests the order detail for activity.orderId behind a progress dialog; the answer goes to
 * activity.payQueryCallback.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

class PayRequestClickListener implements View.OnClickListener {
    final PaySucceeActivity activity;

    PayRequestClickListener(final PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // needRefresh is the busy flag shared by this screen's buttons. A tap while it is set is
        // dropped; result callbacks such as PayStatusCallback clear it.
        if (activity.needRefresh) {
            return;
        }
        activity.needRefresh = true;
        DialogToast.showDialog(activity, false, false, null);
        ApiClient.getInstance().fetchDetail(activity.orderId, activity.payQueryCallback);
    }
}
