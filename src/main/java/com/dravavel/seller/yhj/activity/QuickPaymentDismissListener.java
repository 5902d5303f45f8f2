/*
 * Cancel button of the quick-payment back prompt; it only closes backDialog, so the user stays on
 * the amount screen.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class QuickPaymentDismissListener implements View.OnClickListener{//金额输入界面，后退提示框，取消监听
	final QuickPaymentActivity activity;
	QuickPaymentDismissListener(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.backDialog.dismiss();
	}
}
