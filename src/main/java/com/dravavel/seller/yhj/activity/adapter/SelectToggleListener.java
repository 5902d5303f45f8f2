/*
 * Toggles an order's selection in OrderManagerAdapter when its select area is tapped. It keeps
 * selectedItems and selectedTotal in step and redraws the checkbox through the CheckHolder tag.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class SelectToggleListener implements View.OnClickListener {
	final OrderManagerAdapter adapter;

	SelectToggleListener(OrderManagerAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View view) {
		try {
			String orderId = (String) view.getTag(R.string.tag1);
			String groupId = (String) view.getTag(R.string.tag2);

			double amount = Double.parseDouble((String) view.getTag(R.string.tag3));

			OrderManagerAdapter.CheckHolder holder = (OrderManagerAdapter.CheckHolder) view.getTag(R.string.tag4);

			// If an order is already stored under this requestId, tapping that same order
			// deselects it. A different order gets a toast and nothing changes.
			if (this.adapter.selectedItems.containsKey(groupId)) {
				if(!((String)(this.adapter.selectedItems.get(groupId))).equals(orderId)){
					DialogToast.showToast(this.adapter.context, adapter.context.getString(R.string.order_manager_merge_pay_prompt1));
					return;
				}
				this.adapter.selectedItems.remove(groupId);
				holder.checkView.setBackgroundResource(R.drawable.check);
				this.adapter.selectedTotal -= amount;
			} else {
				holder.checkView.setBackgroundResource(R.drawable.check_select);
				// Example: with a total of 0, tapping order A with amount 12.5 gives 12.5, and
				// tapping A again brings it back to 0.
				this.adapter.selectedTotal += amount;
				this.adapter.selectedItems.put(groupId, orderId);
			}
			this.adapter.listener.onSelectChanged(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
