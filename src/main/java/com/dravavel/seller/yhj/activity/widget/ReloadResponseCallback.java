/*
 * Handles a goods update answer. On success the fragment reloads its loaded pages, so the list
 * reflects the change; on failure the server message is toasted.
 */
package com.dravavel.seller.yhj.activity.widget;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

class ReloadResponseCallback implements MallRequestManager.GoodsUpdateCallback {
	final ShopOfferUpFragment fragment;

	ReloadResponseCallback(ShopOfferUpFragment paramShopOfferUpFragment) {
		this.fragment = paramShopOfferUpFragment;
	}

	@Override
	public void onResult(BaseResponse paramBaseResponse) {
		// The loading dialog is closed before either branch runs.
		DialogToast.dismissDialog();
		try {
			if (paramBaseResponse.success) {
				this.fragment.reloadLoadedPages();
				return;
			}
			DialogToast.showToast(this.fragment.getActivity(),paramBaseResponse.errorMessage);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
