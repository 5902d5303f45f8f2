/*
 * Click handler that starts ScanCodeByZbarActivity for a result with request code 2, which is the
 * code MyShopActivity's onActivityResult receives when the scan screen returns.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

class MyShopScanClickListener implements View.OnClickListener {
    final MyShopActivity activity;

    MyShopScanClickListener(MyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, ScanCodeByZbarActivity.class);
        activity.startActivityForResult(intent, 2);
    }
}
