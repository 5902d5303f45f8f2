/*
 * Handles an order removal answer. Success takes selectedOrder out of orders, redraws the list and
 * shows resultNullView once the list is empty. Failure toasts the server message, and the finally
 * closes the loading dialog.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class RemoveOrderResponseCallback implements ResponseListener {
	final OrderManagerAllLayout layout;

	RemoveOrderResponseCallback(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onResponse(BaseResponse paramBaseResponse) {
		try {
			if (paramBaseResponse.success) {
				// List.remove drops the first equal element; if selectedOrder is not in orders,
				// nothing changes.
				this.layout.orders.remove(this.layout.selectedOrder);
				this.layout.refreshList();
				if (this.layout.orders.size() == 0) {
					this.layout.resultNullView.setVisibility(View.VISIBLE);
				}
			} else {
				DialogToast.showToast(this.layout.activity,paramBaseResponse.errorMessage);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			DialogToast.dismissDialog();
		}
	}
}
