/*
 * Handles the cancel button of a NOT_PAID row. It removes any selection held under that row's
 * requestId and takes its amount off the running total, then forwards the click.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;

import com.dravavel.seller.yhj.R;

class CancelOrderListener implements View.OnClickListener
{
	final OrderManagerAdapter adapter;

	CancelOrderListener(OrderManagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view) {
		String groupId = (String)view.getTag(R.string.tag3);
		// The parse runs before the selection check, so tag4 must hold a numeric String even when
		// nothing is selected.
		double amount = Double.parseDouble((String)view.getTag(R.string.tag4));
		if (this.adapter.selectedItems.containsKey(groupId)) {
			this.adapter.selectedItems.remove(groupId);
			this.adapter.selectedTotal -= amount;
		}

		if (this.adapter.listener != null)
			this.adapter.listener.onCancelOrder(view);
	}
}
