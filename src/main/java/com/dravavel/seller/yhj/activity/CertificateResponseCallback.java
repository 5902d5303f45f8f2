/*
 * Handles the reply to a certificate form submission. On success it hides the keyboard, returns
 * RESULT_OK with the payer name, ID number and phone, and closes the screen. On failure it shows
 * the server error instead.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class CertificateResponseCallback implements ResponseListener {
    final CertificateInformationActivity activity;

    CertificateResponseCallback(CertificateInformationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        try {
            if (response.success) {
                activity.closeInputMethod();
                Intent intent = new Intent();
                // The returned values are read again from the input fields when the reply arrives,
                // not taken from the response.
                intent.putExtra("payerName", activity.nameInput.getText().toString().trim());
                intent.putExtra("idNum", activity.idCardInput.getText().toString().trim());
                intent.putExtra("phone", activity.phoneInput.getText().toString().trim());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                DialogToast.showToast(activity, response.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because this is in finally, the progress dialog closes and submitting is reset even
            // when the reply fails or building the result throws.
            DialogToast.dismissDialog();
            activity.submitting = false;
        }
    }
}
