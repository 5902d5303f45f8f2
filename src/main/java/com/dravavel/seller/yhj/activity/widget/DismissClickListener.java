/*
 * Closes the layout's pageLoader dialog, the delete-order prompt that onDeleteOrder builds once;
 * it sends no request and leaves selectedOrder set.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final OrderManagerAllLayout layout;

	DismissClickListener(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onClick(View paramView) {
		this.layout.pageLoader.dismiss();
	}
}
