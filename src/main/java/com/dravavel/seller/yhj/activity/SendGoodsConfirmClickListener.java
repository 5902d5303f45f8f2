/*
 * Click handler that passes the tap to the send-goods activity's handleBack, whatever view was
 * clicked.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class SendGoodsConfirmClickListener implements View.OnClickListener {

    final OrderSendGoodsActivity activity;

    SendGoodsConfirmClickListener(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
