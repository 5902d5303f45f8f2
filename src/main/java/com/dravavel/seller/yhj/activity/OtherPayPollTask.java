/*
 * Timer task that queries the pair for the other-pay order on each run. It uses the ALIPAY channel
 * with payQueryListener when payType is 0, and the WEIXIN channel with payResultListener when
 * payType is 1.
 */
package com.dravavel.seller.yhj.activity;

import java.util.TimerTask;

import com.dravavel.seller.yhj.api.model.order.ApiClient;

class OtherPayPollTask extends TimerTask {

    final OtherPayActivity activity;

    OtherPayPollTask(OtherPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any other payType value makes the run a no-op.
        if (activity.payType == 0) {
            ApiClient.getInstance().fetchPair(activity.payOrderInfo.orderId,
                    "ALIPAY", activity.payQueryListener);
        } else if (activity.payType == 1) {
            ApiClient.getInstance().fetchPair(activity.payOrderInfo.orderId,
                    "WEIXIN", activity.payResultListener);
        }
    }
}
