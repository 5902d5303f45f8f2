/*
 * Checks the name, ID number and phone fields, in that order, when the submit control is tapped.
 * The form goes to ApiClient only when all three pass. The first field that fails stops the check
 * and shows its own prompt, so each tap shows at most one prompt. The progress dialog shown before
 * the request is never dismissed here; the reply callback has to do it.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.util.CommonUtil;

class CertificateSubmitListener implements View.OnClickListener {
    final CertificateInformationActivity activity;

    CertificateSubmitListener(CertificateInformationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            String name = activity.nameInput.getText().toString().trim();
            // The name must be non-empty and pass CommonUtil.isChinese with the bounds 0 and 20.
            if (name != null && !"".equals(name) && CommonUtil.isChinese(name, 0, 20)) {
                String idcard = activity.idCardInput.getText().toString().trim();
                // Only the length is checked: it must be exactly 15 or 18 characters. A 15-digit
                // string such as 123456789012345 passes.
                if (idcard != null && !"".equals(idcard) && (idcard.length() == 15 || idcard.length() == 18)) {
                    String phone = activity.phoneInput.getText().toString().trim();
                    // The phone must be exactly 11 characters; its characters are not checked
                    // here.
                    if (phone != null && !"".equals(phone) && phone.length() == 11) {
                        DialogToast.showDialog(activity, false, false, null);
                        ApiClient.getInstance().submitForm(activity.orderId, name, idcard, activity.scanResult, phone, activity.paymentType, activity.submitCallback);
                    } else {
                        DialogToast.showToast(activity, activity.getString(R.string.certificate_information_phone_prompt));
                    }
                } else {
                    DialogToast.showToast(activity, activity.getString(R.string.certificate_information_id_card_prompt));
                }
            } else {
                DialogToast.showToast(activity, activity.getString(R.string.certificate_information_name_prompt));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
