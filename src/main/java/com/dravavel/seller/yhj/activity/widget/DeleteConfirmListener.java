/*
 * Handles the confirm button of the delete dialog: it closes the dialog, shows the DialogToast
 * dialog and sends updateGoods for the long-pressed goods. DeleteResultCallback handles the
 * answer.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

class DeleteConfirmListener implements View.OnClickListener {
    final ShopOfferFragment fragment;

    DeleteConfirmListener(ShopOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.deleteDialog.dismiss();
        DialogToast.showDialog(fragment.activity, false, false,null);
        // selectedGoodsId was set by ShopOfferItemLongClickListener when it opened this dialog.
        MallRequestManager.getInstance().updateGoods(fragment.selectedGoodsId, fragment.deleteCallback);
    }
}
