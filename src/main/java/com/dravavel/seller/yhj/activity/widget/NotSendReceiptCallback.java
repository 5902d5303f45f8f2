/*
 * Handles a store-data reply. It closes the loading dialog first, then on success opens
 * ReceiptActivity with result.data under infoBean and request code 111. On failure it toasts the
 * server error.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;
import com.dravavel.seller.yhj.pos.activity.ReceiptActivity;

class NotSendReceiptCallback implements ApiClient.StoreCallback {

    final OrderManagerNotSendLayout layout;

    NotSendReceiptCallback(OrderManagerNotSendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResult(GoodsResult result) {
        // 加载完毕
        DialogToast.dismissDialog();
        // Because the dialog is dismissed before this branch, neither outcome leaves it on screen.
        if (result.success) {
            Intent intent = new Intent();
            intent.setClass(layout.activity, ReceiptActivity.class);
            intent.putExtra("infoBean", result.data);
            layout.activity.startActivityForResult(intent, 111);
        } else {
            // 加载失败
            DialogToast.showToast(layout.activity, result.errorMessage);
        }
    }

}
