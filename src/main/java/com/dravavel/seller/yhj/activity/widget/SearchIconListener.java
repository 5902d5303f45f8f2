/*
 * Starts a shop search from the search icon. It passes the field's trimmed text to performSearch,
 * the same path the Enter key takes.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class SearchIconListener implements View.OnClickListener{

    final ShopSearchFragment fragment;

    SearchIconListener(ShopSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String keyword = fragment.searchEdit.getText().toString().trim();
        fragment.performSearch(keyword);
    }
}
