package com.dravavel.seller.yhj.activity.user;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Code box of register step 2: submit is enabled while a code is entered.
 */
class CodeTextWatcher implements TextWatcher {

    final UserRegisterSecondActivity activity;

    CodeTextWatcher(UserRegisterSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.submitButton.setEnabled(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
