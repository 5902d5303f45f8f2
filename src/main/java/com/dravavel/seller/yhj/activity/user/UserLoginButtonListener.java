/*
 * Click handler that passes the login button press straight to the activity's submitLogin method.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

/**
 * 提交登录请求
 *
 */
class UserLoginButtonListener implements View.OnClickListener {

    final UserLoginActivity activity;

    UserLoginButtonListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitLogin();
    }
}
