/*
 * Receives the session's ItemDetail result and closes the shared progress dialog first. On success
 * it stores the detail in the activity's userInfo and asks the activity to redraw the contact
 * info; on failure it shows the server's error message.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.account.auth.SessionManager;
import com.dravavel.seller.yhj.data.info.ItemDetail;

class UserInfoLoadCallback implements SessionManager.SessionCallback {

    final UserInfoActivity activity;

    UserInfoLoadCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ItemDetail itemDetail) {
        DialogToast.dismissDialog();
        if (itemDetail != null && itemDetail.success) {
            activity.userInfo = itemDetail.detail;
            activity.refreshContactInfo();
        } else if (itemDetail != null) {
            DialogToast.showToast(activity, itemDetail.errorMessage);
        }
    }
}
