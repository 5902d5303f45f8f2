/*
 * Submit-button handler that hands the tap to the activity's handleBack.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class QuickPaymentSubmitListener implements View.OnClickListener{
	final QuickPaymentActivity activity;
	QuickPaymentSubmitListener(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.handleBack();
	}
	
}
