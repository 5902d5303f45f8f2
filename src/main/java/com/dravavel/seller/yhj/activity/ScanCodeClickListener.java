/*
 * Opens MallAddressScanCodeActivity with activity.payerName in the "tdcode" extra, dropping taps
 * while needRefresh is set.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

class ScanCodeClickListener implements View.OnClickListener {
    final PaySucceeActivity activity;

    ScanCodeClickListener(final PaySucceeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.needRefresh) {
            return;
        }
        // The flag is set here and never cleared in this listener, so the other guarded buttons
        // stay inactive until other code clears it.
        activity.needRefresh = true;
        Intent intent = new Intent();
        intent.setClass(activity, MallAddressScanCodeActivity.class);
        intent.putExtra("tdcode", activity.payerName);
        activity.startActivity(intent);
    }
}
