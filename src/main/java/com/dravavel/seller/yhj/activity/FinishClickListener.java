/*
 * Closes the picture picker by finishing PictureSelectActivity; this click sets no result itself.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final PictureSelectActivity activity;

    FinishClickListener(final PictureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
