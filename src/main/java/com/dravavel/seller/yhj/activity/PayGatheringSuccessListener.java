/*
 * Reacts to a payment result reply. Only when errorMessage equals SUCCESS does it unwind to
 * MainActivity's place in the stack, open the pay-success screen with the order id and type 1, and
 * finish itself.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class PayGatheringSuccessListener implements ResponseListener {

    final PayGatheringActivity activity;

    PayGatheringSuccessListener(PayGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        DialogToast.dismissDialog();
        // Any other text only dismisses the dialog, with no message shown.
        if (response.errorMessage.equals("SUCCESS")) {
            BaseActivity.ExitToActivityBefore(MainActivity.class);
            Intent intent = new Intent();
            intent.setClass(activity, PaySucceeActivity.class);
            intent.putExtra("orderId", activity.payInfo.orderId);
            intent.putExtra("type", 1);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
