/*
 * Forwards taps on the refresh button to GoodsShelfFragment.refresh(), which does all the work.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

/**
 * 刷新按钮点击响应
 *
 */
class RefreshClickListener implements View.OnClickListener {
	
	final GoodsShelfFragment listFragment;
	
	RefreshClickListener(GoodsShelfFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	public void onClick(View v) {
		listFragment.refresh();
	}

}
