/*
 * Opens the barcode scan screen with request code 2; GoodsShelfFragment.onActivityResult then
 * shows the search panel and fills in the scanned "result" text.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.activity.ScanCodeByZbarActivity;

class ScanClickListener2 implements View.OnClickListener {
	final GoodsShelfFragment fragment;

	ScanClickListener2(GoodsShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ScanCodeByZbarActivity.class);
		fragment.startActivityForResult(intent, 2);
	}
}
