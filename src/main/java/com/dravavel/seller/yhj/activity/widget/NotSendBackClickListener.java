/*
 * Click handler that asks OrderManagerNotSendLayout to reload its order list.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class NotSendBackClickListener implements View.OnClickListener {

    final OrderManagerNotSendLayout layout;

    NotSendBackClickListener(OrderManagerNotSendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.reload();
    }
}
