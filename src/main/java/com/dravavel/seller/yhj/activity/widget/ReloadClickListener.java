/*
 * On a click, reloads the fragment's goods through reloadLoadedPages; it sends nothing else and
 * shows no dialog itself.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final ShopOfferUpFragment fragment;

	ReloadClickListener(ShopOfferUpFragment paramShopOfferUpFragment) {
		this.fragment = paramShopOfferUpFragment;
	}

	@Override
	public void onClick(View paramView) {
		this.fragment.reloadLoadedPages();
	}
}
