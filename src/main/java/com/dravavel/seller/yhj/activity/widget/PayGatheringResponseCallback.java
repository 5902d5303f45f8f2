/*
 * Handles a ListCallback answer. Success starts PayGatheringActivity without a request code,
 * passing payOrderInfo as the payOrderInfosBean extra; failure toasts the server message.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;

class PayGatheringResponseCallback implements ApiClient.ListCallback {
	final OrderManagerAllLayout layout;

	PayGatheringResponseCallback(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onResult(ShopInfoResponse paramShopInfoResponse) {
		try {
			// A null response throws, is printed, and still reaches the finally.
			if (paramShopInfoResponse.success) {
				Intent localIntent = new Intent();
				localIntent.setClass(this.layout.activity, PayGatheringActivity.class);
				localIntent.putExtra("payOrderInfosBean", paramShopInfoResponse.payOrderInfo);
				this.layout.activity.startActivity(localIntent);
			} else {
				DialogToast.showToast(this.layout.activity,paramShopInfoResponse.errorMessage);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			// The finally closes the loading dialog on every path, so it is not left up after a
			// thrown exception.
			DialogToast.dismissDialog();
		}
	}
}
