/*
 * Handles a tap on a sent order row. It stores the order as the layout's selectedOrder, shows a
 * progress dialog and requests the order's details with the layout's orderCallback.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;

class SendItemClickListener implements AdapterView.OnItemClickListener {

	final OrderManagerSendLayout layout;

	SendItemClickListener(OrderManagerSendLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {
			// Positions outside the loaded orders are ignored.
			if (layout.orders != null && layout.orders.size() > position) {
				layout.selectedOrder = (OrderItem2) layout.orders.get(position);
				if (layout.selectedOrder != null) {
					DialogToast.showDialog(layout.activity, false, false, null);
					ApiClient.getInstance().fetchOrderById(layout.selectedOrder.orderId,
							layout.orderCallback);
				}
			}
		} catch (Exception e) {
			// If sending the request throws, the dialog opened above is closed here so it does not
			// stay on screen.
			if (DialogToast.isDialogShowing())
				DialogToast.dismissDialog();
			e.printStackTrace();
		}
	}
}
