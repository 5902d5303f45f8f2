/*
 * Click handler that asks OrderManagerNotPayLayout to reload its order list.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

/**
 * 功能:重新加载点击监听
 */
class NotPayBackClickListener implements View.OnClickListener {

    final OrderManagerNotPayLayout layout;

    NotPayBackClickListener(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.reload();
    }
}
