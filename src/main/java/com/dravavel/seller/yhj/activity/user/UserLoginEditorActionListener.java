/*
 * Submits the login when the keyboard reports the Done action or IME_NULL, the id sent for an
 * Enter key. It returns true for every action, so none falls back to default handling.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 响应编辑框action，比如软键盘完成键之类
 *
 */
class UserLoginEditorActionListener implements TextView.OnEditorActionListener {

    final UserLoginActivity activity;

    UserLoginEditorActionListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitLogin();
        }
        return true;
    }
}
