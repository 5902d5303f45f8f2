/*
 * On a click, reloads the order layout and changes nothing else; this is the same reload that the
 * pull-down gesture triggers.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final OrderManagerAllLayout layout;

	RetryClickListener(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onClick(View paramView) {
		this.layout.reload();
	}
}
