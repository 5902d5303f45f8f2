/*
 * Handles the XGDPOS order-detail reply on the pay-gathering screen. A successful reply with data
 * saves that data as pay info and sets the type to XGDPOS. It then either opens certificate entry
 * or calls pay with the stored order, type, pay info and extra info. Other replies toast the
 * error, and the finally block dismisses the dialog.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;

class PayGatheringXgdPosListener implements ResponseListener {

    final PayGatheringActivity activity;

    PayGatheringXgdPosListener(PayGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final BaseResponse response2) {
        OrderDetailResult response = (OrderDetailResult) response2;
        handleXgdPosResult(response);
    }

    public void handleXgdPosResult(OrderDetailResult response) {
        try {
            // A null data field turns even a successful reply into the error branch.
            if (response.success && response.data != null) {
                activity.payInfo = response.data;
                activity.payType = "XGDPOS";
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
