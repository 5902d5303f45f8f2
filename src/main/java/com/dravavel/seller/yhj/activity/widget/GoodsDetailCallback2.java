/*
 * Handles the goods detail reply for a row tapped in the shop search list. It closes the loading
 * dialog, then either opens the detail screen with the result or shows the server's error message
 * as a toast.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.GoodsDetailsActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.DetailResult;

class GoodsDetailCallback2 implements MallRequestManager.GoodsDetailCallback {
    final ShopSearchFragment fragment;

    GoodsDetailCallback2(ShopSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResult(DetailResult result) {
        DialogToast.dismissDialog();
        try {
            if (result.success) {
                Intent it = new Intent();
                it.setClass(fragment.getActivity(), GoodsDetailsActivity.class);
                // The detail is stamped with the shop id of the tapped row, read from the
                // fragment's selectedItem, which is set just before the detail request is sent.
                result.detail.shopId = fragment.selectedItem.shopId;
                it.putExtra("goodsInfobean", result.detail);
                // Started from the activity with request code 1, so the result goes to the
                // activity's onActivityResult, not the fragment's.
                fragment.getActivity().startActivityForResult(it, 1);
            } else
                DialogToast.showToast(fragment.getActivity(), result.errorMessage);
        } catch (Exception e) {
            // Any exception, such as a null result or a detached fragment, is only logged, and the
            // user sees nothing.
            e.printStackTrace();
        }
    }
}
