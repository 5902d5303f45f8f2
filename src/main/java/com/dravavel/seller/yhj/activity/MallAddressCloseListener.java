/*
 * Click handler for the prompt dialog that hides the keyboard, dismisses the dialog and then
 * finishes the address activity, in that order.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

/**
 * 关闭对话框并退出页面
 */
class MallAddressCloseListener implements View.OnClickListener {
	final MallAddressActivity activity;

	MallAddressCloseListener(MallAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeInputMethod();
		activity.promptDialog.dismiss();
		activity.finish();
	};
}
