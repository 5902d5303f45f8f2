/*
 * Hides the soft keyboard from the focused view's window on any touch and returns false, so the
 * touch still reaches the view. With no focused view the call throws and the exception is ignored.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {
	final OrderManagerAllLayout layout;

	HideKeyboardTouchListener(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		try {
			((InputMethodManager) this.layout.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.layout.activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception localException) {
		}
		return false;
	}
}
