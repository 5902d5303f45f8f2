/*
 * Runs a goods selection search for the trimmed text in the search field when the search button is
 * tapped, which restarts results from page one.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class SearchButtonListener implements View.OnClickListener {

    final SelectGoodsFragment fragment;

    SearchButtonListener(SelectGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String key = fragment.searchEdit.getText().toString().trim();
        fragment.search(key);
    }
}
