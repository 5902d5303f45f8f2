/*
 * Click handler that closes the earnings screen by finishing its activity, without setting a
 * result for the caller.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

/**
 * 关闭我的收益
 */
class MyEarningsBackListener implements View.OnClickListener {
	final MyEarningsActivity activity;

	MyEarningsBackListener(MyEarningsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	};
}
