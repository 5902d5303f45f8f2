/*
 * Applies the reply to a stock update. On success it reads the new stock from the edit field,
 * stores it in goodsInfo and shows it in the formatted stock label. It then hides the edit area
 * and sets isUpdated so the back action reports the change; the screen stays open. On failure only
 * the server error is shown, and the edit area stays visible.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

class GoodsDetailsStockCallback implements MallRequestManager.InventoryCallback {
    final GoodsDetailsActivity activity;

    GoodsDetailsStockCallback(GoodsDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(BaseResponse result) {
        DialogToast.dismissDialog();
        if (result.success) {
            DialogToast.showToast(activity, activity.getString(R.string.goods_details_update_stock_succee));
            // The value is read from the edit field when the reply arrives, so any edit made while
            // the request was pending is what gets stored.
            String tmpStock = activity.editStockInput.getText().toString().trim();
            activity.goodsInfo.stock = tmpStock;
            activity.stockText.setText(String.format(activity.getString(R.string.my_shop_stock_s), new Object[]{activity.goodsInfo.stock}));
            activity.closeInputMethod();
            activity.editLayout.setVisibility(View.GONE);
            activity.isUpdated = true;
            return;
        }
        DialogToast.showToast(activity, result.errorMessage);
    }
}
