/*
 * Handles a long press on a goods row. It looks the row up in goodsList, and if the row holds an
 * item with a goodsId, it shows the shared delete prompt and records that id in selectedGoodsId
 * for the confirm button to send.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

/**
 * A long press asks for confirmation before the item is deleted. It always returns true, so the
 * press is consumed even when no dialog is shown.
 */
class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ShopOfferUpFragment fragment;

	DeleteItemLongClickListener(ShopOfferUpFragment paramShopOfferUpFragment) {
		this.fragment = paramShopOfferUpFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		GoodsItem localGoodsItem;
		// A position not below goodsList.size() is ignored; for example, a size of 5 and a
		// position of 5 does nothing.
		if (this.fragment.goodsList.size() > paramInt) {
			localGoodsItem = (GoodsItem) this.fragment.goodsList.get(paramInt);
			if ((localGoodsItem != null) && (localGoodsItem.goodsId != null)) {
				// The prompt is built once and kept in deleteDialog, with confirmClickListener and
				// cancelClickListener passed in that order; later presses reuse it.
				if (this.fragment.deleteDialog == null) {
					ShopOfferUpFragment localShopOfferUpFragment = this.fragment;
					String str1 = this.fragment
							.getString(R.string.my_shop_delete_prompt);
					View.OnClickListener localOnClickListener1 = this.fragment.cancelClickListener;
					View.OnClickListener localOnClickListener2 = this.fragment.confirmClickListener;
					DoubleButtonDialog localDoubleButtonDialog = new DoubleButtonDialog(
							this.fragment.activity, str1, localOnClickListener2,
							localOnClickListener1);
					localShopOfferUpFragment.deleteDialog = localDoubleButtonDialog;
				}
				// The isShowing check keeps a second press from calling show on a dialog that is
				// already up.
				if (!this.fragment.deleteDialog.isShowing())
					this.fragment.deleteDialog.show();
				this.fragment.selectedGoodsId = localGoodsItem.goodsId;
			}
		}
		return true;
	}
}
