/*
 * Closes the fragment's deleteDialog without sending a request; selectedGoodsId keeps the
 * long-pressed id until another long press replaces it.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final ShopOfferUpFragment fragment;

	DismissDialogClickListener(ShopOfferUpFragment paramShopOfferUpFragment) {
		this.fragment = paramShopOfferUpFragment;
	}

	@Override
	public void onClick(View paramView) {
		this.fragment.deleteDialog.dismiss();
	}
}
