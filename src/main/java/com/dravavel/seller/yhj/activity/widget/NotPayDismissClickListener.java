/*
 * Click handler that closes the layout's pageLoader dialog and does nothing else.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

/**
 * 功能:关闭对话框点击监听
 */
class NotPayDismissClickListener implements View.OnClickListener {

    final OrderManagerNotPayLayout layout;

    NotPayDismissClickListener(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.pageLoader.dismiss();
    }
}
