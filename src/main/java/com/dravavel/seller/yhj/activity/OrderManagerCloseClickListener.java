/*
 * Click handler that calls OrderManagerViewPagerActivity.closeInputMethod and then finish, in that
 * order, while the activity is still live.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class OrderManagerCloseClickListener implements View.OnClickListener {
    final OrderManagerViewPagerActivity activity;

    OrderManagerCloseClickListener(OrderManagerViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.closeInputMethod();
        activity.finish();
    }
}
