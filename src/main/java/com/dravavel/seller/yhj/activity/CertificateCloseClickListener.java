/*
 * Click handler that calls CertificateInformationActivity.closeInputMethod and then finish, in
 * that order, so the input step runs while the activity is still live.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class CertificateCloseClickListener implements View.OnClickListener {
    final CertificateInformationActivity activity;

    CertificateCloseClickListener(CertificateInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.closeInputMethod();
        activity.finish();
    }
}
