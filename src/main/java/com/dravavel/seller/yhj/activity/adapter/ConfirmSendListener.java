/*
 * Forwards a click on a NOT_SEND row's confirm-send button to the adapter's action listener, if
 * one is set.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;

class ConfirmSendListener implements View.OnClickListener
{
	final OrderManagerAdapter adapter;

	ConfirmSendListener(OrderManagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view) {
		if (this.adapter.listener != null)
			this.adapter.listener.onConfirmSend(view);
	}
}
