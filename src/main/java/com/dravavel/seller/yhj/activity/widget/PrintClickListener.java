/*
 * Requests the notice for selectedOrder under the loading dialog and sends the answer to
 * confirmCallback. It relies on an earlier order action having set selectedOrder, since this
 * handler checks nothing itself.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

class PrintClickListener implements View.OnClickListener {
	final OrderManagerAllLayout layout;

	PrintClickListener(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onClick(View paramView) {
		DialogToast.showDialog(this.layout.activity, false, false, null);
		ApiClient localApiClient = ApiClient.getInstance();
		String str = this.layout.selectedOrder.orderId;
		localApiClient.fetchNotice(str, this.layout.confirmCallback);
	}
}
