/*
 * Handles the TSPOS order-detail reply on the pay-gathering screen. On success with data, it keeps
 * that data as pay info and sets the type to TSPOS. It then sends the order either to certificate
 * entry or straight to pay, using the stored extra info. A failed reply, or one with no data,
 * toasts its error, and finally dismisses the loading dialog.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;

class PayGatheringTsPosListener implements ResponseListener {

    final PayGatheringActivity activity;

    PayGatheringTsPosListener(PayGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final BaseResponse response2) {
        OrderDetailResult response = (OrderDetailResult) response2;
        handleTsPosResult(response);
    }

    public void handleTsPosResult(OrderDetailResult response) {
        try {
            // Both conditions must hold, so a successful reply with null data goes to the error
            // toast.
            if (response.success
                    && response.data != null) {
                activity.payInfo = response.data;
                activity.payType = "TSPOS";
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
