/*
 * Submits the login on the ACTION_DOWN of the Enter key and consumes that event. It returns false
 * for all other keys and for Enter's ACTION_UP, which leaves them to normal handling.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.KeyEvent;
import android.view.View;

/**
 * 响应回车事件
 *
 */
class UserLoginEnterKeyListener implements View.OnKeyListener {

    final UserLoginActivity activity;

    UserLoginEnterKeyListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.submitLogin();
            return true;
        }
        return false;
    }
}
