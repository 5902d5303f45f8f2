/*
 * Starts a shop search from the search text control. It passes the field's trimmed text to
 * performSearch, like the icon and the Enter key do.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class SearchTextListener implements View.OnClickListener{

    final ShopSearchFragment fragment;

    SearchTextListener(ShopSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String keyword = fragment.searchEdit.getText().toString().trim();
        fragment.performSearch(keyword);
    }
}
