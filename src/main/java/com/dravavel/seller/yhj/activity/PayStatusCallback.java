/*
 * Receives store data for the order and clears the busy flag. On success it stores result.data as
 * cardTradeInfo and reloads the screen. On failure it dismisses the progress dialog and toasts the
 * error.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;

class PayStatusCallback implements ApiClient.StoreCallback {
    final PaySucceeActivity activity;

    PayStatusCallback(final PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(GoodsResult result) {
        activity.needRefresh = false;
        if (result.success) {
            // Caching the data lets later retry and receipt taps find cardNo and skip the fetch.
            activity.cardTradeInfo = result.data;
            activity.reload();
        } else {
            DialogToast.dismissDialog();
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
