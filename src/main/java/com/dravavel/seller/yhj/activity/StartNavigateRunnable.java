/*
 * Runs on the UI thread with the root directory and saved session found by StartInitRunnable, and
 * picks the next step. A null or empty root directory shows a fixed error toast and exits all
 * activities. A session without a name or phone opens UserLoginActivity with isStartActivity set.
 * A complete session shows a progress dialog and loads the shop info with configCallback, which
 * has to dismiss the dialog.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.user.UserLoginActivity;
import com.dravavel.seller.yhj.data.info.ContactInfo;
import com.dravavel.seller.yhj.shop.ShopManager;

class StartNavigateRunnable implements Runnable {
    final StartInitRunnable initRunnable;
    final String rootDir;
    final ContactInfo account;

    StartNavigateRunnable(StartInitRunnable startInitRunnable, String str, ContactInfo contactInfo) {
        super();
        initRunnable = startInitRunnable;
        rootDir = str;
        account = contactInfo;
    }

    @Override
    public void run() {
        if (rootDir == null || "".equals(rootDir)) {
            DialogToast.showToast(initRunnable.activity, "SD出现异常");
            BaseActivity.ExitAllActivity(true);
        } else if (account == null || account.name == null || "".equals(account.name) || account.phone == null || "".equals(account.phone)) {
            Intent intent = new Intent();
            intent.setClass(initRunnable.activity, UserLoginActivity.class);
            intent.putExtra("isStartActivity", true);
            initRunnable.activity.startActivity(intent);
        } else {
            DialogToast.showDialog(initRunnable.activity, false, false, null);
            ShopManager.getInstance().loadShopInfo(initRunnable.activity.configCallback);
        }
    }
}
