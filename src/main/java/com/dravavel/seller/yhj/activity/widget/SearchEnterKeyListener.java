/*
 * Starts a shop search when Enter is pressed in the search field, handing the trimmed text to
 * performSearch.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.KeyEvent;
import android.view.View;

//回车开始搜索
class SearchEnterKeyListener implements View.OnKeyListener {
    final ShopSearchFragment fragment;

    SearchEnterKeyListener(ShopSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent event) {
        boolean flag = false;
        if (KeyEvent.KEYCODE_ENTER == arg1 && event.getAction() == KeyEvent.ACTION_DOWN) {//监听回车键
            String keyword = fragment.searchEdit.getText().toString().trim();
            fragment.performSearch(keyword);
            // Only the Enter key-down is consumed, so the field does not take the key. The
            // matching key-up and all other keys are left to the view.
            flag = true;
        }
        return flag;
    }
}
