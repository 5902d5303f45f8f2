/*
 * Handles the express list loaded for the send-goods screen. A successful reply with at least one
 * entry switches the screen to ship-by-express mode, shows the number and list views, changes the
 * button text to next, checks the express option, and preselects the first entry before
 * refreshing. Any other reply shows the server's error message.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.SalesStatResult;

class OrderGoodsLoadListener implements ApiClient.OrderCallback {

    final OrderSendGoodsActivity activity;

    OrderGoodsLoadListener(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SalesStatResult result) {
        DialogToast.dismissDialog();
        // The size check protects the get(0) call below, so an empty list takes the error branch.
        if (result.success && result.expressList.size() > 0) {
            activity.shipByExpress = true;
            activity.numberLayout.setVisibility(View.VISIBLE);
            activity.expressListLayout.setVisibility(View.VISIBLE);
            activity.expressExpandImage.setVisibility(View.VISIBLE);
            activity.finishText.setText(activity
                    .getString(R.string.next));

            activity.notCheckImage.setBackgroundResource(R.drawable.check);
            activity.expressCheckImage
                    .setBackgroundResource(R.drawable.check_select);

            activity.expressList = result.expressList;
            activity.expressList.get(0).selected = true;
            activity.refreshExpressList();
        } else {
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
