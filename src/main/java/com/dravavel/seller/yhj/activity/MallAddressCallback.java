/*
 * Handles the shop-profile result on the pay-result screen. It clears the needRefresh busy flag
 * and the progress dialog first. On success it opens MallAddressActivity for a result with request
 * code 1, passing the mall address when there is one and the isActivityForResult flag. On failure
 * it toasts result.errorMessage.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResult;

class MallAddressCallback implements ApiClient.ProfileCallback {
    final PaySucceeActivity activity;

    MallAddressCallback(final PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ShopInfoResult result) {
        // Cleared before either branch, so the screen's guarded buttons work again whatever the
        // outcome.
        activity.needRefresh = false;
        DialogToast.dismissDialog();
        if (result.success) {
            Intent intent = new Intent();
            intent.setClass(activity, MallAddressActivity.class);
            if (result.mallAddress != null) {
                intent.putExtra("mallAddressBean", result.mallAddress);
            }
            intent.putExtra("isActivityForResult", true);
            activity.startActivityForResult(intent, 1);
        } else {
            DialogToast.showToast(activity, result.errorMessage);
        }

    }

}
