/*
 * Text watcher for the account field that shows the activity's phoneDeleteView clear button while
 * the field holds non-blank text and hides it otherwise. The text is captured in beforeTextChanged
 * and onTextChanged, then checked in afterTextChanged.
 */
package com.dravavel.seller.yhj.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 用户名编辑框文本监听
 *
 */
class UserLoginAccountWatcher implements TextWatcher {

    final UserLoginActivity activity;

    /**
     * Holds the last sequence passed to the callbacks; onTextChanged runs after beforeTextChanged,
     * so afterTextChanged sees the new text.
     */
    private CharSequence text;

    UserLoginAccountWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input counts as empty, so "  " hides the button.
        if (text != null && !"".equals(text.toString().trim())) {
            activity.phoneDeleteView.setVisibility(View.VISIBLE);
        } else {
            activity.phoneDeleteView.setVisibility(View.GONE);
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
