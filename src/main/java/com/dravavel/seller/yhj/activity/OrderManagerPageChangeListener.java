/*
 * Pager listener that reloads orders each time a page is selected, passing the newly selected page
 * index to refreshOrders. The scroll and scroll-state callbacks are intentionally empty, so
 * dragging between pages triggers no reload until a page settles as selected.
 */
package com.dravavel.seller.yhj.activity;

import android.support.v4.view.ViewPager;

class OrderManagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final OrderManagerViewPagerActivity activity;

    OrderManagerPageChangeListener(OrderManagerViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        activity.refreshOrders(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
