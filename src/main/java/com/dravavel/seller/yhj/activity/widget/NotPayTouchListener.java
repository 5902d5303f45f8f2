/*
 * Hides the soft keyboard on any touch of the attached view. It returns false so the touch still
 * reaches the view's normal handling.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 功能:触摸监听
 */
class NotPayTouchListener implements View.OnTouchListener {

    final OrderManagerNotPayLayout layout;

    NotPayTouchListener(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When no view has focus, getCurrentFocus returns null; the exception that follows is
        // swallowed, so the touch is unaffected.
        try {
            // 隐藏键盘
            ((InputMethodManager) layout.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(layout.activity
                                    .getCurrentFocus().getWindowToken(),
                            0);
        } catch (Exception ignored) {
        }
        return false;
    }

}
