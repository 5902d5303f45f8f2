/*
 * Handles the reply to a shop info save. On success it shows a confirmation and asks ShopManager
 * to load the shop info again with a null listener, so nothing here reacts when that load
 * finishes. On failure it shows the server error. The screen stays open in both cases.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.shop.ShopManager;

class ShopInfoEditCallback implements ResponseListener {
    final ShopInfoActivity activity;

    ShopInfoEditCallback(ShopInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse result) {
        DialogToast.dismissDialog();
        if (result.success) {
            DialogToast.showToast(activity, activity.getString(R.string.shop_info_edit_succee));
            // The update dropped the cached shop info: fetch the saved one.
            ShopManager.getInstance().loadShopInfo(null);
        } else {
            DialogToast.dismissDialog();
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
