/*
 * Back handler for the set-new-password screen; it finishes the activity and does nothing else.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

class SetPasswordBackListener implements View.OnClickListener {

	final UserSetNewPasswordActivity activity;

	SetPasswordBackListener(UserSetNewPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
