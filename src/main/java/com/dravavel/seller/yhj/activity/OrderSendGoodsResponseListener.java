/*
 * Response listener for the send-goods request. After dismissing the dialog, it toasts
 * errorMessage in both outcomes. On success it also calls BaseActivity.ExitToActivityBefore for
 * OrderManagerViewPagerActivity, opens that activity with "index" 2 and finishes the send-goods
 * screen. On failure the screen stays open.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class OrderSendGoodsResponseListener implements ResponseListener {
    final OrderSendGoodsActivity activity;

    OrderSendGoodsResponseListener(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse result) {
        DialogToast.dismissDialog();
        if (result.success) {
            DialogToast.showToast(activity, result.errorMessage);
            BaseActivity
                    .ExitToActivityBefore(OrderManagerViewPagerActivity.class);
            Intent intent = new Intent();
            intent.setClass(activity, OrderManagerViewPagerActivity.class);
            intent.putExtra("index", 2);
            activity.startActivity(intent);
            activity.finish();
        } else {
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
