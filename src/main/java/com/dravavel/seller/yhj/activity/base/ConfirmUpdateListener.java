/*
 * Confirm button of the update prompt: it closes the activity's updateDialog, then passes
 * updateUrl, stored when the update message arrived, to AppInfoHelper.openUrl with the activity as
 * context.
 */
package com.dravavel.seller.yhj.activity.base;

import android.view.View;

import com.dravavel.seller.yhj.data.app.AppInfoHelper;

class ConfirmUpdateListener implements View.OnClickListener {

    final BaseActivity activity;

    ConfirmUpdateListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void onClick(View v) {
        activity.updateDialog.dismiss();
        AppInfoHelper.getInstance().openUrl(activity.updateUrl,
                activity);
    }
}
