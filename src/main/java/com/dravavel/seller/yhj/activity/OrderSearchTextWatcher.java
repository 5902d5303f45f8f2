/*
 * Text watcher that shows the search delete button while the search box holds non-blank text and
 * hides it with GONE otherwise. Both change callbacks store the latest CharSequence in text, and
 * afterTextChanged decides visibility from that stored value. Text of only spaces, such as "   ",
 * therefore counts as empty.
 */
package com.dravavel.seller.yhj.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class OrderSearchTextWatcher implements TextWatcher {
    final OrderManagerViewPagerActivity activity;

    OrderSearchTextWatcher(OrderManagerViewPagerActivity activity) {
        this.activity = activity;
    }

    private CharSequence text;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        text = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        text = s;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (text != null && !"".equals(text.toString().trim())) {
            activity.searchDeleteButton.setVisibility(View.VISIBLE);
        } else {
            activity.searchDeleteButton.setVisibility(View.GONE);
        }
    }
}
