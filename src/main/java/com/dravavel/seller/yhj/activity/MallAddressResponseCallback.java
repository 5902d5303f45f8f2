/*
 * Handles the order detail reply to an address submission. A successful reply with data is stored
 * as soleCardPayInfo, the payment type is set to "POS", and startPayByType is called; otherwise
 * the server error is shown. The progress dialog is dismissed in finally, after either branch.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;

class MallAddressResponseCallback implements ResponseListener {
    final MallAddressActivity activity;

    MallAddressResponseCallback(MallAddressActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse result1) {
        handleAddressResponse((OrderDetailResult) result1);
    }

    public void handleAddressResponse(OrderDetailResult result) {
        try {
            if (result.success && result.data != null) {
                activity.soleCardPayInfo = result.data;
                activity.paymentType = "POS";
                activity.startPayByType();
            } else {
                DialogToast.showToast(activity, result.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DialogToast.dismissDialog();
        }
    }
}
