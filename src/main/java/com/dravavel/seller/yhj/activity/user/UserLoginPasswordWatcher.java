/*
 * Text watcher for the password field. It shows the activity's passwordVisibleView toggle while
 * the field holds non-blank text and hides it when the field is empty or holds only whitespace,
 * checking the text captured by the earlier callbacks.
 */
package com.dravavel.seller.yhj.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码编辑框文本监听
 *
 */
class UserLoginPasswordWatcher implements TextWatcher {

    final UserLoginActivity activity;

    /**
     * Holds the latest sequence seen in beforeTextChanged and onTextChanged; afterTextChanged
     * reads the one stored by onTextChanged, which runs last.
     */
    private CharSequence text;

    UserLoginPasswordWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (text != null && !"".equals(text.toString().trim())) {
            activity.passwordVisibleView.setVisibility(View.VISIBLE);
        } else {
            activity.passwordVisibleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        text = s;

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        text = s;
    }
}
