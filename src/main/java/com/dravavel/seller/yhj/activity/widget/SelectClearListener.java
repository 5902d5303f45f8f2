/*
 * Clears the goods selection search field and the fragment's stored keyword, which later loadMore
 * calls send as the query. The loaded list is left as it is.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class SelectClearListener implements View.OnClickListener {
    final SelectGoodsFragment fragment;

    SelectClearListener(SelectGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchEdit.setText("");
        fragment.keyword = "";
    }
}
