/*
 * Cancel button of the update prompt: it closes the activity's updateDialog without opening the
 * update URL.
 */
package com.dravavel.seller.yhj.activity.base;

import android.view.View;

class CancelUpdateListener implements View.OnClickListener {

    final BaseActivity activity;

    CancelUpdateListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void onClick(View v) {
        activity.updateDialog.dismiss();
    }
}
