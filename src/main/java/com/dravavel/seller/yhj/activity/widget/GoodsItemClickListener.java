/*
 * A tap on a goods shelf row loads that item's details: the row's item goes into the fragment's
 * selectedGoods, and a detail request is sent with the fragment's detailCallback.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

/**
 * 商品列表点击响应
 *
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	
	final GoodsShelfFragment listFragment;
	
	GoodsItemClickListener(GoodsShelfFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored while a progress dialog is up, so only one request runs at a time, and
		// when position is outside goodsList; with 5 items, position 5 is ignored.
		if (!DialogToast.isDialogShowing() && listFragment.goodsList != null 
				&& listFragment.goodsList.size() > position) {
			DialogToast.showDialog(listFragment.getActivity(), false, false, null);
			// Set before the request so detailCallback can read which item was chosen.
			listFragment.selectedGoods = (GoodsItem) listFragment.goodsList.get(position);
			MallRequestManager.getInstance().getGoodsDetail(
					listFragment.selectedGoods.goodsId, listFragment.detailCallback);
		}
	}

}
