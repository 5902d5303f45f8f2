/*
 * Closes the registration screen, hiding the soft keyboard through the activity's closeInputMethod
 * before calling finish.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

/**
 * 关闭注册
 *
 */
class UserRegisterCloseListener implements View.OnClickListener {

    final UserRegisterFirstActivity activity;

    UserRegisterCloseListener(UserRegisterFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeInputMethod();
        activity.finish();
    }
}
