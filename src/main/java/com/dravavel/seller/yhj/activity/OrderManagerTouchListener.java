/*
 * Touch listener that calls closeInputMethod on every touch event and returns false, leaving the
 * event unconsumed, so the view's normal touch handling still runs.
 */
package com.dravavel.seller.yhj.activity;

import android.view.MotionEvent;
import android.view.View;

class OrderManagerTouchListener implements View.OnTouchListener {
    final OrderManagerViewPagerActivity activity;

    OrderManagerTouchListener(OrderManagerViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.closeInputMethod();
        return false;
    }
}
