/*
 * Closes the soft keyboard whenever the shelf list is touched; returning false leaves the touch
 * for the list to handle as usual.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
	final GoodsShelfFragment fragment;

	ListTouchListener(GoodsShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		fragment.hideSoftInput();
		return false;
	}
}
