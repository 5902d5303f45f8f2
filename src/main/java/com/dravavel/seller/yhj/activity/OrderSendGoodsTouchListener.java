/*
 * Touch listener that calls OrderSendGoodsActivity.closeInputMethod on every touch event and
 * returns false, so the event still reaches normal touch handling.
 */
package com.dravavel.seller.yhj.activity;

import android.view.MotionEvent;
import android.view.View;

class OrderSendGoodsTouchListener implements View.OnTouchListener {
    final OrderSendGoodsActivity activity;

    OrderSendGoodsTouchListener(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.closeInputMethod();
        return false;
    }
}
