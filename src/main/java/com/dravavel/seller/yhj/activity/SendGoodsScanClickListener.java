/*
 * Click handler that opens the ZBar scan screen for a result with request code 0, so the scanned
 * result returns to the send-goods activity's onActivityResult.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

class SendGoodsScanClickListener implements View.OnClickListener {

    final OrderSendGoodsActivity activity;

    SendGoodsScanClickListener(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ScanCodeByZbarActivity.class);
        activity.startActivityForResult(intent, 0);
    }
}
