/*
 * Forwards a click on a SUCCESS row's delete button to the action listener's onDeleteOrder, if a
 * listener is set.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;

class DeleteSuccessListener implements View.OnClickListener
{
	final OrderManagerAdapter adapter;

	DeleteSuccessListener(OrderManagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view) {
		if (this.adapter.listener != null)
			this.adapter.listener.onDeleteOrder(view);
	}
}
