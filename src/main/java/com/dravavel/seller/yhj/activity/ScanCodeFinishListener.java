/*
 * Click handler that closes the scan-code screen by finishing its activity.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class ScanCodeFinishListener implements View.OnClickListener{
	final ScanCodeActivity activity;
	ScanCodeFinishListener(ScanCodeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
