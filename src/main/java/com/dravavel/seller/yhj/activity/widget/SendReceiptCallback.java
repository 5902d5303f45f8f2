/*
 * Handles the fetchStore result of a confirm-receipt tap. It closes the progress dialog first,
 * then on success opens ReceiptActivity with result.data as infoBean and request code 111;
 * otherwise it toasts the error message.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;
import com.dravavel.seller.yhj.pos.activity.ReceiptActivity;

class SendReceiptCallback implements ApiClient.StoreCallback {

	final OrderManagerSendLayout layout;

	SendReceiptCallback(OrderManagerSendLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onResult(GoodsResult result) {
		DialogToast.dismissDialog();

		if (result.success) {
			Intent infoIntent = new Intent();
			infoIntent.setClass(layout.activity, ReceiptActivity.class);
			infoIntent.putExtra("infoBean", result.data);
			layout.activity.startActivityForResult(infoIntent, 111);
		} else {
			DialogToast.showToast(layout.activity, result.errorMessage);
		}
	}
}
