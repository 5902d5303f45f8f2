/*
 * Forwards a click on a NOT_PAID row's pay button, tagged with its position, to the listener's
 * onPay, if one is set.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;

class PayOrderListener implements View.OnClickListener
{
	final OrderManagerAdapter adapter;

	PayOrderListener(OrderManagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view) {
		if (this.adapter.listener != null)
			this.adapter.listener.onPay(view);
	}
}
