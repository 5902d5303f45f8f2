/*
 * Opens the goods detail screen once the detail request answers. Success starts
 * GoodsDetailsActivity for request code 1 with the detail as the goodsInfobean extra; failure
 * toasts the server message.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.GoodsDetailsActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.DetailResult;

class GoodsDetailsResponseCallback implements MallRequestManager.GoodsDetailCallback {
	final ShopOfferUpFragment fragment;

	GoodsDetailsResponseCallback(ShopOfferUpFragment paramShopOfferUpFragment) {
		this.fragment = paramShopOfferUpFragment;
	}

	@Override
	public void onResult(DetailResult paramDetailResult) {
		// The loading dialog is closed first, before either branch, so it goes away even if
		// building the intent throws.
		DialogToast.dismissDialog();
		try {
			if (paramDetailResult.success) {
				Intent localIntent = new Intent();
				localIntent.setClass(this.fragment.getActivity(),GoodsDetailsActivity.class);
				// agency is copied from the tapped list item onto the detail, so selectedItem
				// must still be the item that was tapped.
				String str = this.fragment.selectedItem.agency;
				paramDetailResult.detail.agency = str;
				localIntent.putExtra("goodsInfobean", paramDetailResult.detail);
				this.fragment.getActivity().startActivityForResult(localIntent, 1);
				return;
			} else {
				DialogToast.showToast(this.fragment.getActivity(),paramDetailResult.errorMessage);
			}
		} catch (Exception exception) {
			// Exceptions, such as a null detail or a null selectedItem, are printed and no screen
			// opens.
			exception.printStackTrace();
		}
	}
}
