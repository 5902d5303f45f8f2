/*
 * Closes the goods selection fragment from its title-bar back button. It first dismisses the soft
 * keyboard attached to the search field, then hides the fragment in a fragment transaction.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BackClickListener implements View.OnClickListener {

    final SelectGoodsFragment fragment;

    BackClickListener(SelectGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try{
            InputMethodManager manager = ((InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
            // Any failure here, such as a detached activity, is swallowed so that the hide below
            // still runs.
            manager.hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(), 0);
        }catch (Exception ex){}
        fragment.getFragmentManager().beginTransaction().hide(fragment).commit();
    }
}
