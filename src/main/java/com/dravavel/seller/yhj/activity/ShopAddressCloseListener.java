/*
 * Close button of the shop address map: it hides the input method, then finishes without setting a
 * result.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class ShopAddressCloseListener implements View.OnClickListener{
	final ShopAddressMapActivity activity;
	ShopAddressCloseListener(ShopAddressMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.closeInputMethod();
		activity.finish();
	}
	
}
