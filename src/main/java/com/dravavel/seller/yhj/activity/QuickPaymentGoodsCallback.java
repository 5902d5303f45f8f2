/*
 * Callback for the goods-detail request that an item click starts. On success it opens
 * GoodsDetailsActivity with the detail as "goodsInfobean" and "isCanUpdate" set to false;
 * otherwise it shows the response's errorMessage as a toast.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.DetailResult;

class QuickPaymentGoodsCallback implements MallRequestManager.GoodsDetailCallback{
	final QuickPaymentActivity activity;
	QuickPaymentGoodsCallback(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onResult(DetailResult response) {
		// The dialog is dismissed before the branch, so it closes on both success and failure.
		DialogToast.dismissDialog();
		if(response.success){
			// 获取商品信息...跳转到商品详情
			Intent intent=new Intent();
			intent.setClass(activity, GoodsDetailsActivity.class);
			intent.putExtra("goodsInfobean", response.detail);
			intent.putExtra("isCanUpdate", false);
			activity.startActivity(intent);
		}else{
			DialogToast.showToast(activity, response.errorMessage);
		}
	}
	
}
