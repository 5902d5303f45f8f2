/*
 * Handles store data for the receipt. It clears the busy flag and the progress dialog, then on
 * success opens ReceiptActivity with the data. The data is also cached as cardTradeInfo, so a
 * later receipt tap with a card number skips the fetch. Failure only toasts the error.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;
import com.dravavel.seller.yhj.pos.activity.ReceiptActivity;

class ReceiptCallback implements ApiClient.StoreCallback {
    final PaySucceeActivity activity;

    ReceiptCallback(final PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(GoodsResult result) {
        activity.needRefresh = false;
        DialogToast.dismissDialog();
        if (result.success) {
            activity.cardTradeInfo = result.data;
            Intent intent = new Intent();
            intent.setClass(activity, ReceiptActivity.class);
            intent.putExtra("infoBean", result.data);
            activity.startActivity(intent);
        } else {
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
