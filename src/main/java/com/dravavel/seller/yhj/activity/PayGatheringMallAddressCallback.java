/*
 * Receives the shop profile result for a pay-gathering flow. When the reply succeeds and carries a
 * mall address, it opens the mall address screen for a result, passing that address along with the
 * pay order, payment type, card pay info and code captured when it was built. A failed reply, or
 * one with no address, shows the server's error message.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.BaseOrderInfo;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderInfo;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResult;

class PayGatheringMallAddressCallback implements ApiClient.ProfileCallback {

    /**
     * Captured when the profile request is made, so the reply can forward these values unchanged
     * whenever it arrives.
     */
    final PayGatheringActivity activity;
    final PayOrderInfo payOrderInfo;
    final String paymentType;
    final BaseOrderInfo soleCardPayInfo;
    final String tdCode;

    PayGatheringMallAddressCallback(PayGatheringActivity activity,
                                    PayOrderInfo payOrderInfo, String paymentType,
                                    BaseOrderInfo soleCardPayInfo, String tdCode) {
        this.activity = activity;
        this.payOrderInfo = payOrderInfo;
        this.paymentType = paymentType;
        this.soleCardPayInfo = soleCardPayInfo;
        this.tdCode = tdCode;
    }

    @Override
    public void onResult(ShopInfoResult result) {
        DialogToast.dismissDialog();
        if (result.success && result.mallAddress != null) {
            Intent intent = new Intent();
            intent.setClass(activity, MallAddressActivity.class);
            if (result.mallAddress != null) {
                intent.putExtra("mallAddressBean", result.mallAddress);
            }
            intent.putExtra("payOrderInfosBean", payOrderInfo);
            intent.putExtra("paymentType", paymentType);
            intent.putExtra("soleCardPayInfoBean", soleCardPayInfo);
            // Request code 1 routes the address screen's result back to the pay-gathering
            // activity's onActivityResult.
            intent.putExtra("isActivityForResult", true);
            intent.putExtra("tdcode", tdCode);
            activity.startActivityForResult(intent, 1);
        } else {
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
