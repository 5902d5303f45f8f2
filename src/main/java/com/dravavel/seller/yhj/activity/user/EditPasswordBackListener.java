/*
 * Back handler for the edit-password screen: hides the soft keyboard first, then finishes the
 * activity.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

class EditPasswordBackListener implements View.OnClickListener {

	final UserEditPasswordActivity activity;

	EditPasswordBackListener(UserEditPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeInputMethod();
		activity.finish();
	}
}
