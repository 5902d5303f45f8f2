/*
 * Exit button of the back prompt: it hides the input method first, then closes backDialog and
 * finishes the quick-payment activity.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class QuickPaymentExitListener implements View.OnClickListener{//金额输入界面，后退提示框，退出监听
	final QuickPaymentActivity activity;
	QuickPaymentExitListener(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.closeInputMethod();
		activity.backDialog.dismiss();
		activity.finish();
	}
	
}
