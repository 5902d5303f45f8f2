/*
 * Click handler that unwinds the activity stack with
 * BaseActivity.ExitToActivityBefore(MainActivity.class) and then finishes the pay-gathering screen
 * itself.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.base.BaseActivity;

class PayGatheringHomeClickListener implements View.OnClickListener {

    final PayGatheringActivity activity;

    PayGatheringHomeClickListener(PayGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        BaseActivity.ExitToActivityBefore(MainActivity.class);
        activity.finish();
    }
}
