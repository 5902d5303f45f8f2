package com.dravavel.seller.yhj.activity;

import android.view.View;

/**
 * The submit button: the same checked, guarded submit as the Enter key and the IME action.
 */
class CertificateSubmitListener implements View.OnClickListener {
    final CertificateInformationActivity activity;

    CertificateSubmitListener(CertificateInformationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
