/*
 * Opens the order detail screen from a detail answer. On success it copies selectedOrder's id onto
 * the returned item and starts OrderDetailsActivity for request code 2, with the item plus the
 * ticket, payment time and link fields as extras. On failure it toasts the server message.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.OrderDetailsActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderPayResult;

class OrderDetailsResponseCallback implements ResponseListener {
	final OrderManagerAllLayout layout;

	OrderDetailsResponseCallback(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onResponse(BaseResponse paramBaseResponse) {
		// Only OrderPayResult answers are accepted; this cast sits outside the try in
		// showOrderDetails, so its finally does not cover it.
		showOrderDetails((OrderPayResult) paramBaseResponse);
	}

	public void showOrderDetails(OrderPayResult paramOrderPayResult) {
		try {
			if (paramOrderPayResult.success) {
				Intent localIntent = new Intent();
				localIntent.setClass(this.layout.activity, OrderDetailsActivity.class);
				// The returned item's orderId is replaced, so the detail screen carries the id of
				// the order in selectedOrder.
				paramOrderPayResult.orderItem.orderId = this.layout.selectedOrder.orderId;
				localIntent.putExtra("detailsBean", paramOrderPayResult.orderItem);
				localIntent.putExtra("printTicket", paramOrderPayResult.printTicket);
				localIntent.putExtra("paymentDateTime", paramOrderPayResult.paymentDateTime);
				localIntent.putExtra("hasTicket", paramOrderPayResult.hasTicket);
				localIntent.putExtra("wechatUrl", paramOrderPayResult.wechatUrl);
				this.layout.activity.startActivityForResult(localIntent, 2);
			} else {
				DialogToast.showToast(this.layout.activity,paramOrderPayResult.errorMessage);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			DialogToast.dismissDialog();
		}
	}
}
