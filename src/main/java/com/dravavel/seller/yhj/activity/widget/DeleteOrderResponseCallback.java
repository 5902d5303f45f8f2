/*
 * Handles the answer to an order request from the order list. On success it closes the dataLoader
 * prompt, removes selectedOrder from orders and reloads the layout; on failure it toasts the
 * server message.
 */
package com.dravavel.seller.yhj.activity.widget;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class DeleteOrderResponseCallback implements ResponseListener {
	final OrderManagerAllLayout layout;

	DeleteOrderResponseCallback(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onResponse(BaseResponse paramBaseResponse) {
		try {
			if (paramBaseResponse.success) {
				this.layout.dataLoader.dismiss();
				this.layout.orders.remove(this.layout.selectedOrder);
				this.layout.reload();
			} else {
				DialogToast.showToast(this.layout.activity,paramBaseResponse.errorMessage);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			// The finally clears the loading dialog on every path, including a thrown exception.
			DialogToast.dismissDialog();
		}
	}
}
