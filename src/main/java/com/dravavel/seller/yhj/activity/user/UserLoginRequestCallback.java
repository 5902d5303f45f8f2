/*
 * First stage of the login flow. When the account call succeeds, it goes on to load the shop info
 * and hands over the activity's loginCallbackTwo, leaving the progress dialog open for that stage.
 * A failed call closes the dialog and shows the server's error message.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.data.info.ExtraInfo;
import com.dravavel.seller.yhj.shop.ShopManager;

class UserLoginRequestCallback implements AccountApi.ResultCallback {

    final UserLoginActivity activity;

    UserLoginRequestCallback(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ExtraInfo extraInfo) {
        try {
            if (extraInfo.success) {
                ShopManager.getInstance().loadShopInfo(activity.loginCallbackTwo);
            } else {
                DialogToast.dismissDialog();
                DialogToast.showToast(activity, extraInfo.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogToast.dismissDialog();
        }
    }
}
