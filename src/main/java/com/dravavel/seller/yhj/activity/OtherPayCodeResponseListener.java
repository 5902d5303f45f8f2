/*
 * Handles the server reply to a payment-code request on the other-pay screen. On success, the text
 * carried in errorMessage is stored as the code and drawn as a QR image. On failure, the refresh
 * is stopped and a one-button failure dialog is shown, and its confirm button uses the activity's
 * back listener. The loading dialog is dismissed after every reply.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class OtherPayCodeResponseListener implements ResponseListener {

    final OtherPayActivity activity;

    OtherPayCodeResponseListener(OtherPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResponse(BaseResponse response) {
        try {
            if (response.success) {
                activity.tdCode = response.errorMessage;
                activity.showQrCode(activity.tdCode);
            } else {
                activity.stopRefresh();
                // The dialog is built once and kept on the activity; the isShowing check stops a
                // second failure from calling show again while it is visible.
                if (activity.payStatusChecker == null) {
                    activity.payStatusChecker = new SingleButtonDialog(
                            activity, activity
                            .getString(R.string.other_pay_code_fail_prompt),
                            activity.getString(R.string.confirm),
                            activity.backClickListener);
                }
                if (!activity.payStatusChecker
                        .isShowing()) {
                    activity.payStatusChecker.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogToast.dismissDialog();
        }
    }
}
