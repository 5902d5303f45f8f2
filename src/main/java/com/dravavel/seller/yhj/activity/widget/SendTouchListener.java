/*
 * Hides the soft keyboard on any touch of the attached view. It returns false, so the touch still
 * reaches the view's normal handling.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SendTouchListener implements View.OnTouchListener {

	final OrderManagerSendLayout layout;

	SendTouchListener(OrderManagerSendLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		try {
			InputMethodManager imm = (InputMethodManager) layout.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null when nothing has focus; the empty catch absorbs that.
			imm.hideSoftInputFromWindow(layout.activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
		}

		return false;
	}
}
