/*
 * Handles the shop profile reply on the send-goods screen. When the reply carries a mall address,
 * it opens the mall address screen for a result, passing that address, this screen's class name as
 * sourceTag, and the selected express entry. Otherwise it shows the error message.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResult;

class SendGoodsAddressCallback implements ApiClient.ProfileCallback {

    final OrderSendGoodsActivity activity;

    SendGoodsAddressCallback(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ShopInfoResult result) {
        DialogToast.dismissDialog();
        if (result.success && result.mallAddress != null) {
            Intent intent = new Intent();
            intent.setClass(activity, MallAddressActivity.class);
            if (result.mallAddress != null) {
                intent.putExtra("mallAddressBean", result.mallAddress)
                        .putExtra(
                                "sourceTag",
                                OrderSendGoodsActivity.class
                                        .getName());
            }
            intent.putExtra("expressBean", activity.selectedExpress);
            // Request code 1 still routes the address screen's result back to this activity's
            // onActivityResult, even though isActivityForResult is false.
            intent.putExtra("isActivityForResult", false);
            activity.startActivityForResult(intent, 1);
        } else {
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
