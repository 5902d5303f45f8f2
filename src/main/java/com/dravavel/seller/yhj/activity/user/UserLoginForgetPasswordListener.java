/*
 * Click handler that opens UserForgetPasswordActivity with an explicit intent. The login activity
 * is not finished, so it stays beneath on the back stack.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;
import android.view.View;

/**
 * 忘记密码
 *
 */
class UserLoginForgetPasswordListener implements View.OnClickListener {

    final UserLoginActivity activity;

    UserLoginForgetPasswordListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, UserForgetPasswordActivity.class);
        activity.startActivity(intent);
    }
}
