/*
 * Click handler that finishes MyShopActivity directly, with no result set and no input-method
 * call.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class MyShopCloseClickListener implements View.OnClickListener {
    final MyShopActivity activity;

    MyShopCloseClickListener(MyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
