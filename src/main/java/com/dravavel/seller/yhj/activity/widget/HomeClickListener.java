/*
 * Sends the user home from the goods selection screen. After hiding the keyboard, it returns to
 * MainActivity through BaseActivity's helpers if MainActivity is already open; otherwise it starts
 * a new MainActivity and finishes the current activity.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;

class HomeClickListener implements View.OnClickListener {
    final SelectGoodsFragment fragment;

    HomeClickListener(SelectGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try{
            InputMethodManager manager = ((InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(), 0);
        }catch (Exception ex){}
        // MainActivity is started fresh only when BaseActivity reports that it is not open.
        if (BaseActivity.IsActivityOpened(MainActivity.class))
            BaseActivity.ExitToActivityBefore(MainActivity.class);
        else {
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), MainActivity.class);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }
    }
}
