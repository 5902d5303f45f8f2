/*
 * Confirm button handler for GoodsShelfFragment: it closes the fragment's loadingDialog, shows the
 * shared progress dialog, and sends updateGoods with searchText; goodsCallback receives the
 * result.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

/**
 * 确认点击响应
 *
 */
class SubmitClickListener implements View.OnClickListener {
	
	final GoodsShelfFragment listFragment;
	
	SubmitClickListener(GoodsShelfFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	public void onClick(View v) {
		listFragment.loadingDialog.dismiss();
		DialogToast.showDialog(listFragment.activity, false, false, null);
		MallRequestManager.getInstance().updateGoods(listFragment.searchText, 
				listFragment.goodsCallback);
	}

}
