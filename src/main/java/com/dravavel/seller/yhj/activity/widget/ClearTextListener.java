/*
 * Empties the shop search field when the clear control is tapped; the loaded search results are
 * left as they are.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class ClearTextListener implements View.OnClickListener{
    final ShopSearchFragment fragment;

    ClearTextListener(ShopSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchEdit.setText("");
    }
}
