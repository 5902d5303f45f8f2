package com.dravavel.seller.yhj.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Phone box of register step 1: non-blank text shows the clear button and enables submit.
 */
class RegisterPhoneWatcher implements TextWatcher {

    final UserRegisterFirstActivity activity;

    RegisterPhoneWatcher(UserRegisterFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = !"".equals(s.toString().trim());
        activity.phoneDeleteView.setVisibility(filled ? View.VISIBLE : View.GONE);
        activity.submitButton.setEnabled(filled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
