/*
 * Handles a repeated payment-code reply on the other-pay screen. A successful reply stores the
 * errorMessage text as the code and shows it as a QR image. A failed reply stops the refresh and
 * raises the shared one-button failure dialog, whose confirm button goes to the back listener. The
 * finally block dismisses the loading dialog in every case.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class OtherPayCodeRetryResponseListener implements ResponseListener {

    final OtherPayActivity activity;

    OtherPayCodeRetryResponseListener(OtherPayActivity activity) {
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
                // The failure dialog is created lazily and shared with the first-code listener
                // through payStatusChecker, so both reuse one instance.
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
            // Because this runs in finally, dismissDialog is still called when showing the QR code
            // throws.
            DialogToast.dismissDialog();
        }
    }
}
