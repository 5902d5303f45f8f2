/*
 * Forwards a click on the receipt button of a SUCCESS row with posPayment set to onConfirmReceipt,
 * when a listener is set.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;

class SuccessReceiptListener implements View.OnClickListener
{
	final OrderManagerAdapter adapter;

	SuccessReceiptListener(OrderManagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view) {
		if (this.adapter.listener != null)
			this.adapter.listener.onConfirmReceipt(view);
	}
}
