/*
 * Back action for the publish screen. It hides the keyboard, then calls showExitConfirm() when
 * hasUnsavedContent() reports input; otherwise it finishes at once.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class PublishBackClickListener implements View.OnClickListener {
    final PublishGoodsActivity activity;

    PublishBackClickListener(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeInputMethod();
        if (activity.hasUnsavedContent()) {
            activity.showExitConfirm();
        } else {
            activity.finish();
        }
    }
}
