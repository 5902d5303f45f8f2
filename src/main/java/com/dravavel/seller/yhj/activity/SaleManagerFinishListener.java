/*
 * Click handler that closes the sales-management screen by finishing its activity.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class SaleManagerFinishListener implements View.OnClickListener{
	final SaleManagerActivity activity;
	SaleManagerFinishListener(SaleManagerActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
