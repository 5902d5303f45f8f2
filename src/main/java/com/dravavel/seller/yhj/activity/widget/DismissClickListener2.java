/*
 * Click handler that closes the shelf fragment's loadingDialog, which must already be set when the
 * click arrives.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
	final GoodsShelfFragment fragment;

	DismissClickListener2(GoodsShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadingDialog.dismiss();
	}
}
