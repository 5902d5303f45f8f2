/*
 * Opens the shelf fragment's search panel on click, adding or re-showing it through
 * setSearchVisible(true).
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final GoodsShelfFragment fragment;

	SearchClickListener(GoodsShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setSearchVisible(true);
	}
}
