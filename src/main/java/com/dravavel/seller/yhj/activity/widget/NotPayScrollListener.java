/*
 * Adds bottom room under the unpaid list when it is scrolled near its end while the merge-payment
 * bar is showing.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.RelativeLayout;

import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.Logger;
import com.dravavel.seller.yhj.widget.PullToRefreshScrollView;

/**
 * 功能:滑动监听
 */
class NotPayScrollListener implements PullToRefreshScrollView.b {

    final OrderManagerNotPayLayout layout;

    NotPayScrollListener(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void a(int scrollY) {
        Logger.log("scrollY:" + scrollY + "----h:" + layout.listView.getHeight());
        // Remaining distance is listView height minus scrollView height minus scrollY. For
        // example, 2000 - 800 - 1150 = 50, below a mergeLayoutHeight of 60, so a 50dp margin is
        // added once and mergeSelected is cleared to stop repeats.
        if (layout.listView.getHeight() - layout.scrollView.getHeight() -
                scrollY < layout.mergeLayoutHeight &&
                layout.mergeLayout.getVisibility() == View.VISIBLE && layout.mergeSelected) {
            layout.mergeSelected = false;
            ((RelativeLayout.LayoutParams) layout.scrollView.getLayoutParams()).bottomMargin =
                    CommonUtil.dpToPx(layout.activity, 50f);
            layout.adapter.notifyDataSetChanged();
        }
    }

}
