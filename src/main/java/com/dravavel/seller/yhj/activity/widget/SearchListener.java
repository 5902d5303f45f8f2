/*
 * Reruns the goods selection search with the field's current trimmed text. The fragment attaches
 * this listener to the failure view's refresh button.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class SearchListener implements View.OnClickListener{
    final SelectGoodsFragment fragment;

    SearchListener(SelectGoodsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        String keyword = fragment.searchEdit.getText().toString().trim();
        fragment.search(keyword);
    }
}
