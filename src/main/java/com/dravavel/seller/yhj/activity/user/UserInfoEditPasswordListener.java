/*
 * Click handler that opens UserEditPasswordActivity from the activity it was built with, using a
 * plain explicit intent that carries no extras or flags.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;
import android.view.View;

/**
 * 修改密码按钮点击
 *
 */
class UserInfoEditPasswordListener implements View.OnClickListener {

    final UserInfoActivity activity;

    UserInfoEditPasswordListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, UserEditPasswordActivity.class);
        activity.startActivity(intent);
    }
}
