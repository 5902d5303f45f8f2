/*
 * Click handler that dismisses the activity's kickedDialog; that dialog field must already hold a
 * dialog when the click arrives.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

/**
 * dismiss kicked dialog
 *
 */
class UserLoginDismissListener implements View.OnClickListener {

    final UserLoginActivity activity;

    UserLoginDismissListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.kickedDialog.dismiss();
    }
}
