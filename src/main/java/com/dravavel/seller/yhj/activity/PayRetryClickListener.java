/*
 * Retry button on the pay-result screen. When status is 1 and no card number is known, it fetches
 * store data for the order into activity.reprintCallback; otherwise it reloads the screen
 * directly.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

class PayRetryClickListener implements View.OnClickListener {
    final PaySucceeActivity activity;

    PayRetryClickListener(final PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.needRefresh) {
            return;
        }
        activity.needRefresh = true;
        DialogToast.showDialog(activity, false, false, null);
        if (activity.status == 1) {
            // A cardTradeInfo with a cardNo means the trade data is already loaded, so no request
            // is needed.
            if (activity.cardTradeInfo == null || activity.cardTradeInfo.cardNo == null) {
                ApiClient.getInstance().fetchStore(activity.orderId, activity.reprintCallback);
            } else {
                activity.reload();
            }
        } else {
            activity.reload();
        }
        // The busy flag is cleared as soon as the branch returns, without waiting for the fetch
        // result.
        activity.needRefresh = false;
    }
}
