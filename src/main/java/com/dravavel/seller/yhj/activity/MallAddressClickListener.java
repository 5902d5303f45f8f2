/*
 * Click handler that passes any click on its view to the mall address activity's onNextClick step.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class MallAddressClickListener implements View.OnClickListener {
	final MallAddressActivity activity;

	MallAddressClickListener(MallAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onNextClick();
	};
}
