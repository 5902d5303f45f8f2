/*
 * Handles the reply to taking goods off sale. On success it shows a confirmation, records the
 * status "DOWN" and sets isUpdated. It then closes the screen at once, with isUpdate and status as
 * result extras. On failure the screen stays open and only the server error is shown.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

class GoodsDetailsDownCallback implements MallRequestManager.GoodsDownCallback {
    final GoodsDetailsActivity activity;

    GoodsDetailsDownCallback(GoodsDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(BaseResponse result) {
        DialogToast.dismissDialog();
        if (result.success) {
            DialogToast.showToast(activity, activity.getString(R.string.goods_details_update_down_succee));
            // The status and flag are set before the extras are written, so the Intent carries the
            // new values.
            activity.goodsStatus = "DOWN";
            activity.isUpdated = true;
            Intent intent = new Intent();
            intent.putExtra("isUpdate", activity.isUpdated);
            intent.putExtra("status", activity.goodsStatus);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return;
        }
        DialogToast.showToast(activity, result.errorMessage);
    }
}
