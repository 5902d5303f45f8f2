/*
 * Answers the action buttons of OrderManagerAdapter rows in the sent list. Only goods click and
 * confirm receipt act, and each reads the row position from the clicked view's Integer tag. Goods
 * click fetches order details through the layout's orderCallback. Confirm receipt calls fetchStore
 * with the layout's refreshListener. Both set selectedOrder first and show a progress dialog.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.adapter.OrderManagerAdapter;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;

class SendAdapterCallback implements OrderManagerAdapter.OrderActionListener {

	final OrderManagerSendLayout layout;

	SendAdapterCallback(OrderManagerSendLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onSelectChanged(View v) {

	}

	@Override
	public void onPay(View v) {

	}

	@Override
	public void onGoodsClick(View v) {
		// The tag is read before the try, so a missing or non-Integer tag throws out of this
		// method.
		int position = (Integer) v.getTag();
		try {
			if (layout.orders != null && layout.orders.size() > position) {
				layout.selectedOrder = (OrderItem2) layout.orders.get(position);
				if (layout.selectedOrder != null) {
					DialogToast.showDialog(layout.activity, false, false, null);
					ApiClient.getInstance().fetchOrderById(layout.selectedOrder.orderId,
							layout.orderCallback);
				}
			}
		} catch (Exception e) {
			if (DialogToast.isDialogShowing())
				DialogToast.dismissDialog();
			e.printStackTrace();
		}

	}

	@Override
	public void onConfirmReceipt(View v) {
		try {
			int position = (Integer) v.getTag();
			// A position at or past the order count makes the tap do nothing.
			if (layout.orders.size() > position) {
				layout.selectedOrder = (OrderItem2) layout.orders.get(position);
				DialogToast.showDialog(layout.activity, false, false, null);
				ApiClient.getInstance().fetchStore(layout.selectedOrder.orderId,
						layout.refreshListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onConfirmSend(View v) {

	}

	@Override
	public void onCancelOrder(View v) {

	}

	@Override
	public void onDeleteOrder(View v) {

	}

}
