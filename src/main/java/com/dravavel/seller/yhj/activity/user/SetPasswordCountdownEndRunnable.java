/*
 * Posted to the UI thread when SetPasswordCountdownThread reaches zero: re-enables the activity's
 * sendCodeButton, turns it green and replaces the countdown text with the plain send label.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;

class SetPasswordCountdownEndRunnable implements Runnable {	

	final SetPasswordCountdownThread owner;

	SetPasswordCountdownEndRunnable(SetPasswordCountdownThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.activity.sendCodeButton.setEnabled(true);
		this.owner.activity.sendCodeButton.setTextColor(this.owner.activity
				.getResources().getColor(R.color.green));
		this.owner.activity.sendCodeButton.setText(this.owner.activity
				.getResources().getString(R.string.user_set_new_pwd_send));
	}	
}
