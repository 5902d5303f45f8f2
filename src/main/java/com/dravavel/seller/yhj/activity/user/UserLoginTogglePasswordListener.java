/*
 * Switches the password field between masked and plain text. The activity's hasShownDialog flag
 * holds the current state: true means the plain text is shown, and each click flips it.
 */
package com.dravavel.seller.yhj.activity.user;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 隐藏密码,显示密码
 *
 */
class UserLoginTogglePasswordListener implements View.OnClickListener {

    final UserLoginActivity activity;

    UserLoginTogglePasswordListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasShownDialog) {
            activity.hasShownDialog = false;
            activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            // Puts the cursor back at the end of the text after the switch, for example at offset
            // 6 for a six-character password.
            activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
        } else {
            activity.hasShownDialog = true;
            activity.passwordEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            // Same cursor placement as the masking branch, so the cursor ends up at the text end
            // in both directions.
            activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
        }
    }
}
