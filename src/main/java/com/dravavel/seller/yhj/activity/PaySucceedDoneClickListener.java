/*
 * Click handler for the done action on the pay-success screen. It finishes that screen, first
 * unwinding to MainActivity only when clearExtra is null.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.base.BaseActivity;

class PaySucceedDoneClickListener implements View.OnClickListener {

    final PaySucceeActivity activity;

    PaySucceedDoneClickListener(PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.clearExtra == null) {
            BaseActivity.ExitToActivityBefore(MainActivity.class);
        }
        activity.finish();
    }
}
