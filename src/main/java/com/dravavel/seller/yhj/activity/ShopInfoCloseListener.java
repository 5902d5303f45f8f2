/*
 * Hides the keyboard and closes the shop info screen without setting a result, so unsaved edits
 * are dropped.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class ShopInfoCloseListener implements View.OnClickListener {
    final ShopInfoActivity activity;

    ShopInfoCloseListener(ShopInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeInputMethod();
        activity.finish();
    }
}
