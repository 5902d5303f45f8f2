/*
 * Handles the goods-creation result. On success it stores result.token as goodsInfo.goodsId. If
 * there are images, it starts their upload for that id with the arguments 500 and 500, and
 * activity.typeSelectListener as the next callback.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.TokenResult;

class PublishUploadCallback implements MallRequestManager.GoodsCreateCallback {
    final PublishGoodsActivity activity;

    PublishUploadCallback(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(TokenResult result) {
        if (result.success) {
            activity.goodsInfo.goodsId = result.token;
            // With no images, publishing stops here: the dialog is closed and the errorMessage of
            // this successful result is toasted.
            if (activity.goodsInfo.images != null && activity.goodsInfo.images.size() > 0) {
                MallRequestManager.getInstance().uploadGoodsImages(activity.goodsInfo.goodsId, activity.goodsInfo.images,
                        activity.typeSelectListener, 500, 500);
            } else {
                DialogToast.dismissDialog();
                DialogToast.showToast(activity, result.errorMessage);
            }
        } else {
            DialogToast.dismissDialog();
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
