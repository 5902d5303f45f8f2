/*
 * Submits the certificate form from the soft keyboard. An IME "done" action, or a null action such
 * as the Enter key sends, calls activity.submit().
 */
package com.dravavel.seller.yhj.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CertificateEditorActionListener implements TextView.OnEditorActionListener {
    final CertificateInformationActivity activity;

    CertificateEditorActionListener(final CertificateInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submit();
        }
        // Returns true for every action, so the editor treats each one as handled, even one that
        // did not submit.
        return true;
    }
}
