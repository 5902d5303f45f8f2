/*
 * Click handler that starts the first registration screen, UserRegisterFirstActivity, with an
 * explicit intent and no extras; the login activity stays running underneath.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;
import android.view.View;

/**
 * 跳转注册
 *
 */
class UserLoginRegisterListener implements View.OnClickListener {

    final UserLoginActivity activity;

    UserLoginRegisterListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, UserRegisterFirstActivity.class);
        activity.startActivity(intent);
    }
}
