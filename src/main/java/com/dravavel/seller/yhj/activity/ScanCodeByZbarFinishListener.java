/*
 * Click handler that closes the ZBar scan screen by finishing its activity.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class ScanCodeByZbarFinishListener implements View.OnClickListener{
	final ScanCodeByZbarActivity activity;
	ScanCodeByZbarFinishListener(ScanCodeByZbarActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
