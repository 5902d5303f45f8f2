/*
 * Opens PictureSelectActivity with count 0 and total 1, under request code 0 on the owning
 * activity. The picker dialog closes after the launch.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

class PickPictureListener implements View.OnClickListener {
    final ShopInfoActivity.PicturePickerDialog dialog;

    PickPictureListener(ShopInfoActivity.PicturePickerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("count", 0);
        intent.putExtra("total", 1);
        intent.setClass(dialog.activity, PictureSelectActivity.class);
        dialog.activity.startActivityForResult(intent, 0);
        dialog.dismiss();
    }
}
