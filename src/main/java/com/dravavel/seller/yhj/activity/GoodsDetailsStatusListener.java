/*
 * Confirms the on/off-sale dialog. It closes the dialog, drops the reference and shows a progress
 * dialog. It then calls downGoods when the status is "UP", and upGoods for any other status,
 * including null. The callback passed with each request has to dismiss the progress dialog.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

class GoodsDetailsStatusListener implements View.OnClickListener {
    final GoodsDetailsActivity activity;

    GoodsDetailsStatusListener(GoodsDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.upDownDialog.dismiss();
        activity.upDownDialog = null;
        DialogToast.showDialog(activity, false, false, null);
        if ("UP".equals(activity.goodsStatus)) {
            MallRequestManager.getInstance().downGoods(activity.goodsInfo.goodsId, activity.stockApiCallback);
        } else {
            MallRequestManager.getInstance().upGoods(activity.goodsInfo.goodsId, activity.stockApiErrorCallback);
        }
    }
}
