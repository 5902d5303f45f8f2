/*
 * Opens ReceiptActivity for request code 111 when the store request succeeds, passing result.data
 * as the infoBean extra; otherwise it toasts the server message.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;
import com.dravavel.seller.yhj.pos.activity.ReceiptActivity;

class ReceiptResponseCallback implements ApiClient.StoreCallback {
	final OrderManagerAllLayout layout;

	ReceiptResponseCallback(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onResult(GoodsResult result) {
		// The loading dialog is closed first, so both branches leave it down; there is no try, so
		// exceptions pass to the caller.
		DialogToast.dismissDialog();
		if (result.success) {
			Intent localIntent = new Intent();
			localIntent.setClass(this.layout.activity, ReceiptActivity.class);
			localIntent.putExtra("infoBean", result.data);
			this.layout.activity.startActivityForResult(localIntent, 111);
			return;
		} else {
			DialogToast.showToast(this.layout.activity,result.errorMessage);
		}
	}
}
