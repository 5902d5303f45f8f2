/*
 * Handles the Alipay preparation reply on the pay-gathering screen. On success, the returned text
 * is stored as extraInfo and the pay type is set to ALIPAY. The screen then either opens
 * certificate entry or pays at once. On failure the error message is shown.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class PayGatheringAlipayListener implements ResponseListener<BaseResponse> {

    final PayGatheringActivity activity;

    PayGatheringAlipayListener(PayGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        try {
            if (response.success) {
                activity.extraInfo = response.errorMessage;
                activity.payType = "ALIPAY";
                // Both fields are set on the activity before this branch, so openCertificateInfo
                // and pay each see the Alipay type and its extra info.
                if (activity.payOrderInfo.needCertificate) {
                    activity.openCertificateInfo();
                } else {
                    activity.pay(activity.payOrderInfo,
                            activity.payType, activity.payInfo, activity.extraInfo);
                }
            } else {
                DialogToast.showToast(activity, response.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogToast.dismissDialog();
        }
    }
}
