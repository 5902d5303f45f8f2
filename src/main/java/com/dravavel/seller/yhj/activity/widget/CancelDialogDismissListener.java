/*
 * Closes the layout's dataLoader dialog, the cancel-order prompt that onCancelOrder builds once
 * and reuses; it sends no request.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class CancelDialogDismissListener implements View.OnClickListener {
	final OrderManagerAllLayout layout;

	CancelDialogDismissListener(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onClick(View paramView) {
		this.layout.dataLoader.dismiss();
	}
}
