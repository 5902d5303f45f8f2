/*
 * Closes the up/down dialog and clears the activity's reference to it. It changes no status and
 * sends no request.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
    final GoodsDetailsActivity activity;

    PopupDismissListener(GoodsDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.upDownDialog.dismiss();
        activity.upDownDialog = null;
    }
}
