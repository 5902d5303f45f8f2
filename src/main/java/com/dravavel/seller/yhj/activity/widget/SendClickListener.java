/*
 * Reloads the sent-order layout whenever the attached view is clicked, delegating all work to
 * reload().
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class SendClickListener implements View.OnClickListener {

	final OrderManagerSendLayout layout;

	SendClickListener(OrderManagerSendLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.reload();
	}
}
