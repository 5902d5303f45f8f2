package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

/**
 * Confirm button of the prompt held in pageLoader. It closes the prompt and sends selectedOrder's
 * id with cancelCallback under the loading dialog.
 */
class CancelOrderClickListener implements View.OnClickListener {
	final OrderManagerAllLayout layout;

	CancelOrderClickListener(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onClick(View paramView) {
		this.layout.pageLoader.dismiss();
		DialogToast.showDialog(this.layout.activity, false, false, null);
		ApiClient localApiClient = ApiClient.getInstance();
		String str = this.layout.selectedOrder.orderId;
		localApiClient.fetchCategory(str, this.layout.cancelCallback);
	}
}
