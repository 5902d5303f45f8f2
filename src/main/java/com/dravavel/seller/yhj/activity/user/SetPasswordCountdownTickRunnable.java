/*
 * Each second, on the UI thread, writes the send label followed by the remaining seconds on a new
 * line into sendCodeButton, e.g. the label then "(37)".
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;

class SetPasswordCountdownTickRunnable implements Runnable {	

	final SetPasswordCountdownThread owner;

	SetPasswordCountdownTickRunnable(SetPasswordCountdownThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.activity.sendCodeButton.setText(this.owner.activity
				.getResources().getString(R.string.user_set_new_pwd_send) + "\n(" + 
				this.owner.activity.countdownSeconds + ")");
	}	
}
