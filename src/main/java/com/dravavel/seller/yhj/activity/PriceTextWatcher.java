/*
 * Normalizes the price field while it is typed. Each rewrite goes through
 * activity.priceInput.setText, which fires this watcher again on the new text.
 */
package com.dravavel.seller.yhj.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PriceTextWatcher implements TextWatcher {
    final PublishGoodsActivity activity;

    PriceTextWatcher(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // Keeps at most two decimals: "12.345" has three digits after the dot, so it is cut to
            // "12.34" with the caret at the end.
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                activity.priceInput.setText(s);
                activity.priceInput.setSelection(s.length());
            }
        }
        // A lone "." becomes "0." with the caret after it.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            activity.priceInput.setText(s);
            activity.priceInput.setSelection(2);
        }
        // A leading zero must be followed by a dot, so "05" is cut back to "0".
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                activity.priceInput.setText(s.subSequence(0, 1));
                activity.priceInput.setSelection(1);
                return;
            }
        }
    }

    /**
     * Unused; every check runs in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
