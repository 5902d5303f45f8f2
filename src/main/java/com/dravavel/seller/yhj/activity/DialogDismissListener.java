/*
 * Closes the picture picker dialog when the view it is attached to is tapped. It does not start
 * the camera or open picture selection.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final ShopInfoActivity.PicturePickerDialog dialog;

    DialogDismissListener(ShopInfoActivity.PicturePickerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
