/*
 * Click handler that closes the input method, dismisses the back-prompt dialog and then finishes
 * the send-goods screen, in that order.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class SendGoodsExitClickListener implements View.OnClickListener {

    final OrderSendGoodsActivity activity;

    SendGoodsExitClickListener(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.closeInputMethod();
        activity.backPromptDialog.dismiss();
        activity.finish();
    }
}
