/*
 * Opens GoodsDetailsActivity with the fetched goods detail once getGoodsDetail answers, or toasts
 * the error. The request itself is started by ShopOfferItemClickListener.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.GoodsDetailsActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.DetailResult;

class ShopOfferDetailCallback implements MallRequestManager.GoodsDetailCallback {
    final ShopOfferFragment fragment;

    ShopOfferDetailCallback(ShopOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(DetailResult result) {
        // Closes the dialog ShopOfferItemClickListener showed before the request, whether or not
        // the result succeeded.
        DialogToast.dismissDialog();
        try {
            if (result.success) {
                //跳转到商品详情
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("goodsInfobean", result.detail);
                // Started from the host activity, so the result for request code 1 goes to that
                // activity's onActivityResult rather than to this fragment's.
                fragment.getActivity().startActivityForResult(intent, 1);
            } else {
                DialogToast.showToast(fragment.getActivity(), result.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
