/*
 * Forwards a click on a row's goods area, whose plain tag is the row position, to onGoodsClick
 * when set.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;

class GoodsClickListener implements View.OnClickListener
{
	final OrderManagerAdapter adapter;

	GoodsClickListener(OrderManagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view) {
		if (this.adapter.listener != null) {
			this.adapter.listener.onGoodsClick(view);
		}
	}
}
