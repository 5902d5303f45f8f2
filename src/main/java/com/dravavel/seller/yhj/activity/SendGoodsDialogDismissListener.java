/*
 * Click handler that only dismisses the send-goods back-prompt dialog and does not finish the
 * screen.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class SendGoodsDialogDismissListener implements View.OnClickListener {

    final OrderSendGoodsActivity activity;

    SendGoodsDialogDismissListener(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.backPromptDialog.dismiss();
    }
}
