/*
 * Callback for ShopManager shop info requests. On success it passes result.data to
 * EarningsFragment.showEarnings, but only while the fragment is added and visible, so a late reply
 * does not update a hidden screen.
 */
package com.dravavel.seller.yhj.activity.widget;

import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.StoreDetailResult;

class EarningsListener implements ShopManager.ShopInfoListener {
	final EarningsFragment fragment;

	EarningsListener(EarningsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(StoreDetailResult result) {
		try {
			if (result.success && fragment.isAdded() && fragment.isVisible()) {
				fragment.showEarnings(result.data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
