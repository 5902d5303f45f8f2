/*
 * Callback for the payment request. It closes the dialog, then on success opens
 * PayGatheringActivity with the response's payOrderInfo and empties goodsList and goodsGroups; on
 * failure it shows errorMessage as a toast.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;

class QuickPaymentPayCallback implements ApiClient.ListCallback{
	final QuickPaymentActivity activity;
	QuickPaymentPayCallback(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onResult(ShopInfoResponse response) {
		DialogToast.dismissDialog();
		try {
			if (response.success) {
				Intent intent = new Intent();
				intent.putExtra("payOrderInfosBean",
						response.payOrderInfo);
				intent.setClass(activity, PayGatheringActivity.class);
				activity.startActivity(intent);
				// The goods are cleared only on success, after the next screen is started; a
				// failed request keeps them selected so the user can try again.
				activity.goodsList.clear();
				activity.goodsGroups.clear();
			} else {
				DialogToast.showToast(activity,
						response.errorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
