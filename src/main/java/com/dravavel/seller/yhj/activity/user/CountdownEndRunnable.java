/*
 * Restores the countdown's text view once the count reaches zero: posted to the UI thread by
 * RegisterSecondCountdownThread, it re-enables the view, turns it green and puts back the get-code
 * label.
 */
package com.dravavel.seller.yhj.activity.user;

import com.dravavel.seller.yhj.R;

class CountdownEndRunnable implements Runnable {	

	final RegisterSecondCountdownThread owner;

	CountdownEndRunnable(RegisterSecondCountdownThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.view.setEnabled(true);
		this.owner.view.setTextColor(this.owner.activity
				.getResources().getColor(R.color.green));
		this.owner.view.setText(this.owner.activity
				.getResources().getString(R.string.phone_verify_code_get_code));
	}	
}
