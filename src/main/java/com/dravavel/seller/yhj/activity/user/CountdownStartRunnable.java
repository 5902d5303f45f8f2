/*
 * Locks the countdown's text view as a countdown begins: posted to the UI thread by
 * RegisterSecondCountdownThread, it disables the view and greys its text.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;

class CountdownStartRunnable implements Runnable {
	
	final RegisterSecondCountdownThread owner;

	CountdownStartRunnable(RegisterSecondCountdownThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.view.setEnabled(false);
		this.owner.view.setTextColor(this.owner.activity
				.getResources().getColor(R.color.edit_hint));
	}	
}
