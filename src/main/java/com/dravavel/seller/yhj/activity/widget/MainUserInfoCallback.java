/*
 * Receives the shop-detail result from MainFragment's loadShopInfo request and passes its data to
 * updateUserInfo, but only on success and while the fragment is added and visible; exceptions are
 * logged and dropped.
 */
package com.dravavel.seller.yhj.activity.widget;

import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.StoreDetailResult;

/**
 * 请求用户信息回调
 *
 */
class MainUserInfoCallback implements ShopManager.ShopInfoListener {

	final MainFragment mainFragment;
	
	MainUserInfoCallback(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}
	
	@Override
	public void onResult(StoreDetailResult result) {
		try{
			if(result.success){
				if(mainFragment.isAdded() && mainFragment.isVisible()){
					mainFragment.updateUserInfo(result.data);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
