/*
 * Handles the goods detail reply for GoodsShelfFragment. It closes the progress dialog first, then
 * on success opens GoodsDetailsActivity with the detail, and on failure shows the error message as
 * a toast.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.GoodsDetailsActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.DetailResult;

class GoodsDetailCallback3 implements MallRequestManager.GoodsDetailCallback {
	final GoodsShelfFragment fragment;

	GoodsDetailCallback3(GoodsShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(DetailResult result) {
		DialogToast.dismissDialog();
		try {
			if (result.success) {
				Intent intent = new Intent();
				intent.setClass(fragment.getActivity(), GoodsDetailsActivity.class);
				// Carry over the value from the selected list item
				result.detail.agency = fragment.selectedGoods.agency;
				intent.putExtra("goodsInfobean", result.detail);
				// Request code 1 is handled in GoodsShelfFragment.onActivityResult, which
				// refreshes the list when the result carries isUpdate true.
				fragment.startActivityForResult(intent, 1);
			} else {
				DialogToast.showToast(fragment.getActivity(), result.errorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
