/*
 * Confirm button of the publish screen's exit dialog: it dismisses exitDialog first, then finishes
 * PublishGoodsActivity.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
    final PublishGoodsActivity activity;

    DialogConfirmClickListener(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
