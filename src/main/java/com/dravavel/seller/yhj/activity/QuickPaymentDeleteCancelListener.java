/*
 * Cancel button of the quick-payment delete prompt: it dismisses promptDialog and leaves goodsList
 * and pendingGoods as they were.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class QuickPaymentDeleteCancelListener implements View.OnClickListener{
	final QuickPaymentActivity activity;
	QuickPaymentDeleteCancelListener(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.promptDialog.dismiss();
	}
	
}
