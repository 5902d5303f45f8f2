/*
 * Turns an order-detail response for the not-sent order list into navigation. On success it opens
 * OrderDetailsActivity with the fetched order and its payment, ticket and link fields; on failure
 * it shows the server's error message. It reads the layout's activity and selectedOrder, so
 * selectedOrder must be set before the detail request is sent.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;

import com.dravavel.seller.yhj.activity.OrderDetailsActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderPayResult;

class NotSendDetailCallback implements ResponseListener {

	final OrderManagerNotSendLayout layout;

	NotSendDetailCallback(OrderManagerNotSendLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onResponse(BaseResponse response) {
		handleDetailResponse((OrderPayResult) response);
	}

	public void handleDetailResponse(OrderPayResult result) {
		try {
			// 返回成功
			if (result.success) {
				Intent intent = new Intent();
				intent.setClass(layout.activity, OrderDetailsActivity.class);
				// Copies the id of the tapped row onto the returned order, so the details screen
				// carries the same id that was requested.
				result.orderItem.orderId = layout.selectedOrder.orderId;
				intent.putExtra("detailsBean", result.orderItem);
				intent.putExtra("printTicket", result.printTicket);
				intent.putExtra("paymentDateTime", result.paymentDateTime);
				intent.putExtra("hasTicket", result.hasTicket);
				intent.putExtra("wechatUrl", result.wechatUrl);
				layout.activity.startActivityForResult(intent, 2);
			} else {
				DialogToast.showToast(layout.activity, result.errorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success, failure and exceptions alike, closing the progress dialog that
			// was opened before the request.
			DialogToast.dismissDialog();
		}

	}
}
