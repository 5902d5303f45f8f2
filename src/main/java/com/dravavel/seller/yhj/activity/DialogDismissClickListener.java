/*
 * Cancel button of the publish screen's exit dialog: it only dismisses exitDialog, so
 * PublishGoodsActivity stays open with what was entered.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final PublishGoodsActivity activity;

    DialogDismissClickListener(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitDialog.dismiss();
    }
}
