/*
 * Leaves the goods details screen. It hides the keyboard, then returns RESULT_OK with isUpdate,
 * which is true only after a stock or status change made on this screen.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class GoodsDetailsBackListener implements View.OnClickListener {
    final GoodsDetailsActivity activity;

    GoodsDetailsBackListener(GoodsDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeInputMethod();
        Intent intent = new Intent();
        intent.putExtra("isUpdate", activity.isUpdated);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
