/*
 * Chains the logo upload into the shop save. A successful upload with a non-empty value is stored
 * as editingShop.shopLogo, and updateShopInfo is called with saveCallback while the progress
 * dialog stays up. A failed upload or an empty value dismisses the dialog and shows the error, and
 * no save is sent.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.StringResult;
import com.dravavel.seller.yhj.shop.ShopManager;

class ShopInfoUploadCallback implements MallRequestManager.GoodsUploadCallback {
    final ShopInfoActivity activity;

    ShopInfoUploadCallback(ShopInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(StringResult result) {
        if (!result.success || result.value == null || "".equals(result.value)) {
            DialogToast.dismissDialog();
            DialogToast.showToast(activity, result.errorMessage);
        } else {
            activity.editingShop.shopLogo = result.value;
            ShopManager.getInstance().updateShopInfo(activity.editingShop, activity.saveCallback);
        }
    }
}
