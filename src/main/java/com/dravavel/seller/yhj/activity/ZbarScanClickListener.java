/*
 * Starts ScanCodeByZbarActivity for a result with request code 1, so the scan returns through
 * PublishGoodsActivity's onActivityResult.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

class ZbarScanClickListener implements View.OnClickListener {
    final PublishGoodsActivity activity;

    ZbarScanClickListener(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ScanCodeByZbarActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
