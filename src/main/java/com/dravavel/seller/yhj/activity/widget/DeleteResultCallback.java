/*
 * Receives the updateGoods answer sent after a delete confirm: on success it reloads every loaded
 * page, otherwise it toasts the server's errorMessage.
 */
package com.dravavel.seller.yhj.activity.widget;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

class DeleteResultCallback implements MallRequestManager.GoodsUpdateCallback {
    final ShopOfferFragment fragment;

    DeleteResultCallback(ShopOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(BaseResponse response) {
        // Dismissed before any branch, so the dialog that DeleteConfirmListener showed closes even
        // if the code below throws.
        DialogToast.dismissDialog();
        try {
            if (response.success) {
                fragment.reloadLoadedPages();
            } else {
                DialogToast.showToast(fragment.getActivity(), response.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
