/*
 * Starts the camera through the owning activity, then closes the picture picker dialog.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class ShopInfoDialogConfirmListener implements View.OnClickListener {
    final ShopInfoActivity.PicturePickerDialog dialog;

    ShopInfoDialogConfirmListener(ShopInfoActivity.PicturePickerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.activity.openCamera();
        dialog.dismiss();
    }
}
