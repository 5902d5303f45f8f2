/*
 * Forwards a click on a CANCEL row's delete button to the action listener's onDeleteOrder, if a
 * listener is set.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener
{
	final OrderManagerAdapter adapter;

	DeleteCancelListener(OrderManagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view) {
		if (this.adapter.listener != null)
			this.adapter.listener.onDeleteOrder(view);
	}
}
