/*
 * Final stage of the login flow, fed with the shop detail result. The progress dialog is closed
 * first in every case. On success with data present, it starts the session, closes the keyboard,
 * opens MainActivity unless one is already open, and finishes the login screen. Otherwise it shows
 * the server message, and an exception shows the generic login_fail string.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.StoreDetailResult;

class UserLoginResultCallback implements ShopManager.ShopInfoListener {

    final UserLoginActivity activity;

    UserLoginResultCallback(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(StoreDetailResult result) {
        DialogToast.dismissDialog();
        try {
            // A success flag alone is not enough: a missing data payload counts as a failure and
            // shows errorMessage.
            if (result.success && result.data != null) {
                AccountApi.getInstance().startSession(activity);
                activity.closeInputMethod();
                // When a MainActivity is already open this launch is skipped, and finishing the
                // login screen returns to it. CLEAR_TOP drops any activities stacked above an
                // existing instance in the task.
                if (!BaseActivity.IsActivityOpened(MainActivity.class)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                activity.finish();
            } else {
                DialogToast.showToast(activity, result.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogToast.showToast(activity, activity.getString(R.string.login_fail));
        }
    }
}
