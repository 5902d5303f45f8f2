/*
 * Posted to the UI thread as SetPasswordCountdownThread starts: disables the activity's
 * sendCodeButton and greys its text so no code can be requested during the count.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;

class SetPasswordCountdownStartRunnable implements Runnable {

	final SetPasswordCountdownThread owner;

	SetPasswordCountdownStartRunnable(SetPasswordCountdownThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.activity.sendCodeButton.setEnabled(false);
		this.owner.activity.sendCodeButton.setTextColor(this.owner.activity
				.getResources().getColor(R.color.edit_hint));
	}	
}
