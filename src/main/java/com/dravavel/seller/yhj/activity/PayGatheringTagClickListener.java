/*
 * Click handler that reads an order id from the clicked view's tag, shows a blocking loading
 * dialog, and fetches that order, with the reply going to the activity's orderPayCallback.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

class PayGatheringTagClickListener implements View.OnClickListener {

    final PayGatheringActivity activity;

    PayGatheringTagClickListener(PayGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // A null or empty tag skips the request, because "".endsWith(tag) is true only for an
        // empty tag.
        if (tag != null && !"".endsWith(tag)) {
            DialogToast.showDialog(activity, false, false, null);
            ApiClient.getInstance().fetchOrderById(tag, activity.orderPayCallback);
        }
    }
}
