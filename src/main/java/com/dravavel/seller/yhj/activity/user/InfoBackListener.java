/*
 * Back handler for the user info screen; it only finishes the activity.
 */
package com.dravavel.seller.yhj.activity.user;

import android.view.View;

class InfoBackListener implements View.OnClickListener {

	final UserInfoActivity activity;

	InfoBackListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
