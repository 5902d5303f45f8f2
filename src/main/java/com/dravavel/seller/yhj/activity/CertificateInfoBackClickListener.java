/*
 * Click handler that, whichever view is tapped, asks the certificate information activity to start
 * a scan through startScan.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class CertificateInfoBackClickListener implements View.OnClickListener {

    final CertificateInformationActivity activity;

    CertificateInfoBackClickListener(CertificateInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startScan();
    }
}
