/*
 * Back-button click handler that finishes the mall address scan-code activity without setting a
 * result.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class ScanCodeBackListener implements View.OnClickListener {
	final MallAddressScanCodeActivity activity;

	ScanCodeBackListener(MallAddressScanCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	};
}
