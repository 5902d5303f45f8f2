/*
 * Receives store details for the earnings screen and passes the data to showEarnings only on
 * success; a failed result leaves the screen unchanged and shows no message.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.StoreDetailResult;

/**
 * 加载店铺收益回调
 */
class MyEarningsLoadCallback implements ShopManager.ShopInfoListener {
	final MyEarningsActivity activity;

	MyEarningsLoadCallback(MyEarningsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(StoreDetailResult result) {
		if (result.success) {
			activity.showEarnings(result.data);
		}
	}
}
