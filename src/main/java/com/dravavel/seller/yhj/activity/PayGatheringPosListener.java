/*
 * Handles the POS order-detail reply on the pay-gathering screen. A successful reply with data
 * stores that data as pay info and sets the type to POS. It then either opens certificate entry or
 * starts payment with the activity's stored order, type, pay info and extra info. Otherwise the
 * error is shown, and the loading dialog is dismissed afterwards.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;

class PayGatheringPosListener implements ResponseListener {

    final PayGatheringActivity activity;

    PayGatheringPosListener(PayGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final BaseResponse response2) {
        OrderDetailResult response = (OrderDetailResult) response2;

        handlePosResult(response);
    }

    public void handlePosResult(OrderDetailResult response) {
        try {
            // A reply that succeeds but carries null data counts as a failure and shows its error
            // message.
            if (response.success && response.data != null) {
                activity.payInfo = response.data;
                activity.payType = "POS";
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
