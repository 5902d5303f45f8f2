/*
 * Hides the soft keyboard on any touch of the attached view by calling
 * activity.closeInputMethod().
 */
package com.dravavel.seller.yhj.activity;

import android.view.MotionEvent;
import android.view.View;

class CloseInputTouchListener implements View.OnTouchListener {
    final PublishGoodsActivity activity;

    CloseInputTouchListener(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.closeInputMethod();
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }
}
