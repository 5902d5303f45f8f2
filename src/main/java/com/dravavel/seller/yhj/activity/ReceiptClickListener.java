/*
 * Opens the order receipt, guarded by the shared needRefresh busy flag. A cached cardTradeInfo
 * with a card number goes straight to ReceiptActivity. Otherwise store data is fetched behind a
 * progress dialog and handed to activity.refundCallback.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.pos.activity.ReceiptActivity;

class ReceiptClickListener implements View.OnClickListener {
    final PaySucceeActivity activity;

    ReceiptClickListener(final PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.needRefresh) {
            return;
        }
        activity.needRefresh = true;
        if (activity.cardTradeInfo != null && activity.cardTradeInfo.cardNo != null) {
            Intent intent = new Intent();
            intent.setClass(activity, ReceiptActivity.class);
            intent.putExtra("infoBean", activity.cardTradeInfo);
            activity.startActivity(intent);
            // The flag is cleared here because this path starts no request. In the fetch path the
            // callback must clear it, or every later guarded tap is dropped.
            activity.needRefresh = false;
        } else {
            DialogToast.showDialog(activity, false, false, null);
            ApiClient.getInstance().fetchStore(activity.orderId, activity.refundCallback);
        }
    }
}
