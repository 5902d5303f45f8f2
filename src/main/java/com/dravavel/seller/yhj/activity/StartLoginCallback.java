/*
 * Chooses where startup goes after the shop info load. With shop data it starts the account
 * session and opens MainActivity. Without data and with a non-auth error, it shows the error and
 * opens UserLoginActivity. StartActivity is not finished in any branch.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.user.UserLoginActivity;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.StoreDetailResult;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class StartLoginCallback implements ShopManager.ShopInfoListener {
    final StartActivity activity;

    StartLoginCallback(StartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(StoreDetailResult result) {
        DialogToast.dismissDialog();
        if (!result.success || result.data == null) {
            // An auth error returns with no toast and opens no screen from here.
            if (!VolleyErrorParser.isAuthError(result.volleyError)) {
                DialogToast.showToast(activity, result.errorMessage);
                Intent intent = new Intent();
                intent.setClass(activity, UserLoginActivity.class);
                activity.startActivity(intent);
                return;
            }
            return;
        }
        AccountApi.getInstance().startSession(activity);
        Intent intent2 = new Intent();
        intent2.setClass(activity, MainActivity.class);
        activity.startActivity(intent2);
    }
}
