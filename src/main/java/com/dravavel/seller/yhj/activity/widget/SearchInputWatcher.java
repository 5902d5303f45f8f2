/*
 * Shows the clear button of the shop search field only while the field holds non-blank text.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchInputWatcher implements TextWatcher {

    /**
     * Holds the latest text from beforeTextChanged and onTextChanged. onTextChanged runs later, so
     * afterTextChanged checks the new text. For example, a field holding only spaces hides the
     * button.
     */
    private CharSequence lastText;

    final ShopSearchFragment fragment;

    SearchInputWatcher(ShopSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (lastText == null || "".equals(lastText.toString().trim()))
            fragment.deleteButton.setVisibility(View.GONE);
        else
            fragment.deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }
}
