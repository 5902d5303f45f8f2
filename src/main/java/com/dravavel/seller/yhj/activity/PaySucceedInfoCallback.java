package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderResult;
import com.dravavel.seller.yhj.util.CommonUtil;

/**
 * Fills the success screen from the order lookup.
 */
class PaySucceedInfoCallback implements ApiClient.SearchCallback {

    final PaySucceeActivity activity;

    PaySucceedInfoCallback(PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OrderResult result) {

        DialogToast.dismissDialog();
        // A success without orderGroups is treated as a failure and shows the failure layout.
        if (result.success && result.orderGroups != null) {
            // The print listener is attached only after a successful lookup.
            activity.printBtn.setOnClickListener(activity.printClickListener);

            activity.remark = result.remark;
            activity.payerName = result.payerName;
            activity.payType = result.payType;
            activity.payMethod = result.payMethod;
            activity.lastPayType = result.lastPayType;
            activity.status = result.status;

            // The print button is shown only for payType 1 and hidden for every other type.
            if (activity.payType == 1) {
                activity.printBtn.setVisibility(View.VISIBLE);
            } else {
                activity.printBtn.setVisibility(View.GONE);
            }
            activity.orderGroups = result.orderGroups;

            // The displayed price comes from remark, passed through formatNumberString.
            activity.priceText.setText(CommonUtil
                    .formatNumberString(activity.remark));

            // Every field above, orderGroups included, is set before showOrders runs.
            activity.showOrders();
        } else {
            DialogToast.showToast(activity, result.errorMessage);
            activity.resultFailLayout.setVisibility(View.VISIBLE);
        }
    }

}
