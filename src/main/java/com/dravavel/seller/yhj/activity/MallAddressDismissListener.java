/*
 * Click handler that only dismisses the address activity's prompt dialog and leaves the activity
 * open, unlike the close listener.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

/**
 * 关闭对话框
 */
class MallAddressDismissListener implements View.OnClickListener {
	final MallAddressActivity activity;

	MallAddressDismissListener(MallAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.promptDialog.dismiss();
	};
}
