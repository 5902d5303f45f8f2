/*
 * Reacts to the payment reply by comparing errorMessage with "SUCCESS". Only that value exits back
 * to MainActivity, opens PaySucceeActivity with the order ID and type 1, and finishes this screen.
 * Any other message only closes the progress dialog and leaves the address screen open without a
 * prompt.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class MallAddressPaySuccessCallback implements ResponseListener {
    final MallAddressActivity activity;

    MallAddressPaySuccessCallback(MallAddressActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse result1) {
        DialogToast.dismissDialog();
        if (result1.errorMessage.equals("SUCCESS")) {
            BaseActivity.ExitToActivityBefore(MainActivity.class);
            Intent intent = new Intent();
            intent.setClass(activity, PaySucceeActivity.class);
            intent.putExtra("orderId", activity.soleCardPayInfo.orderId);
            intent.putExtra("type", 1);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
