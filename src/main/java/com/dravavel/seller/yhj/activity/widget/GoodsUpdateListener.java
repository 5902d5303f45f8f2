/*
 * Handles the reply to a goods update. It closes the progress dialog, then on success calls
 * GoodsShelfFragment.refresh to reload all loaded pages, and on failure shows the error message as
 * a toast.
 */
package com.dravavel.seller.yhj.activity.widget;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

class GoodsUpdateListener implements MallRequestManager.GoodsUpdateCallback {
	final GoodsShelfFragment fragment;

	GoodsUpdateListener(GoodsShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(BaseResponse response) {
		DialogToast.dismissDialog();
		try {
			if (response.success) {
				fragment.refresh();
			} else {
				DialogToast.showToast(fragment.getActivity(), response.errorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
