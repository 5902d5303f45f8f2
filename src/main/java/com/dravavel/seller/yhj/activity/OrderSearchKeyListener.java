/*
 * Key listener for the order search box that acts only on an Enter key-down. It trims the text,
 * toasts the search hint when nothing remains, and otherwise reloads the current page through
 * refreshOrders(currentIndex). Returning true marks that key-down as handled. Every other key or
 * action, including the Enter key-up, returns false.
 */
package com.dravavel.seller.yhj.activity;

import android.view.KeyEvent;
import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class OrderSearchKeyListener implements View.OnKeyListener {
    final OrderManagerViewPagerActivity activity;

    OrderSearchKeyListener(OrderManagerViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            String key = activity.searchEdit.getText().toString().trim();
            if (key == null || "".equals(key)) {
                DialogToast.showToast(activity,
                        activity.getString(R.string.order_manager_search_hint));
            } else {
                activity.refreshOrders(activity.currentIndex);
            }
            return true;
        }
        return false;
    }
}
