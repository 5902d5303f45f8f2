/*
 * Touch handler that closes the input method whenever its view is touched, returning false so the
 * event is not consumed and normal handling continues.
 */
package com.dravavel.seller.yhj.activity;

import android.view.MotionEvent;
import android.view.View;

class SendGoodsTouchHideListener2 implements View.OnTouchListener {

    final OrderSendGoodsActivity activity;

    SendGoodsTouchHideListener2(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.closeInputMethod();
        return false;
    }
}
