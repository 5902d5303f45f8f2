/*
 * Opens the stock editing area and focuses its input. A tap while the area is already visible does
 * nothing.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class GoodsDetailsEditListener implements View.OnClickListener {
    final GoodsDetailsActivity activity;

    GoodsDetailsEditListener(GoodsDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.editLayout.getVisibility() != View.VISIBLE) {
            activity.editLayout.setVisibility(View.VISIBLE);
            activity.editStockInput.requestFocus();
            activity.closeInputMethod();
        }
    }
}
