/*
 * Shows the activity's current countdownSeconds in brackets, e.g. "(42)", on the owner thread's
 * view; posted once per second.
 */
package com.dravavel.seller.yhj.activity.user;

class CountdownTickRunnable implements Runnable {	

	final RegisterSecondCountdownThread owner;

	CountdownTickRunnable(RegisterSecondCountdownThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.setText("(" + owner.activity.countdownSeconds + ")");
	}	
}
