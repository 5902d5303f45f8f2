/*
 * Carries out the goods delete that a long press set up: DeleteItemLongClickListener stores the
 * pressed item's id in selectedGoodsId, and this click sends that id.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

/**
 * Confirm action: closes the prompt, shows the loading dialog and sends the delete (updateGoods) for
 * selectedGoodsId.
 */
class DeleteConfirmClickListener implements View.OnClickListener {
	final ShopOfferUpFragment fragment;

	DeleteConfirmClickListener(ShopOfferUpFragment paramShopOfferUpFragment) {
		this.fragment = paramShopOfferUpFragment;
	}

	@Override
	public void onClick(View paramView) {
		this.fragment.deleteDialog.dismiss();
		// The loading dialog is shown before the request starts, so it stays up for the whole wait
		// on deleteCallback.
		DialogToast.showDialog(this.fragment.activity, false, false, null);
		MallRequestManager localMallRequestManager = MallRequestManager
				.getInstance();
		String str = this.fragment.selectedGoodsId;
		localMallRequestManager.updateGoods(str, this.fragment.deleteCallback);
	}
}
