/*
 * Empties the account field and also hides its clear button directly, which is what the account
 * text watcher does for empty text.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

/**
 * 清除账号
 *
 */
class UserLoginClearAccountListener implements View.OnClickListener {

    final UserLoginActivity activity;

    UserLoginClearAccountListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.phoneEdit.setText("");
        activity.phoneDeleteView.setVisibility(View.GONE);
    }
}
