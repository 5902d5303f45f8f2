/*
 * Back click handler for OrderDetailsActivity: it sets RESULT_OK with an "isChange" extra copied
 * from addressChanged and then finishes, so the caller can read isChange from the result intent.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class OrderDetailsFinishClickListener implements View.OnClickListener {
    final OrderDetailsActivity activity;

    OrderDetailsFinishClickListener(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("isChange", activity.addressChanged);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
