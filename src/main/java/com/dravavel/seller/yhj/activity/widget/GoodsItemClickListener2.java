/*
 * Handles a tap on a goods row by saving the item in selectedItem and requesting its detail with
 * the loading dialog shown; GoodsDetailsResponseCallback later reads selectedItem for its agency.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

class GoodsItemClickListener2 implements AdapterView.OnItemClickListener {
	final ShopOfferUpFragment fragment;

	GoodsItemClickListener2(ShopOfferUpFragment paramShopOfferUpFragment) {
		this.fragment = paramShopOfferUpFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// A null goodsList, or a position at or beyond its size, does nothing and shows no loading
		// dialog.
		if ((this.fragment.goodsList != null)
				&& (this.fragment.goodsList.size() > paramInt)) {
			this.fragment.selectedItem = ((GoodsItem) this.fragment.goodsList
					.get(paramInt));
			DialogToast.showDialog(this.fragment.getActivity(), false, false,
					null);
			MallRequestManager localMallRequestManager = MallRequestManager
					.getInstance();
			String str = this.fragment.selectedItem.goodsId;
			localMallRequestManager
					.getGoodsDetail(str, this.fragment.detailCallback);
		}
	}
}
