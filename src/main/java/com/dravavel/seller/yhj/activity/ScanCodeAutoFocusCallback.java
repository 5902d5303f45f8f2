/*
 * Autofocus callback that posts scanRunnable on the handler after 1000 ms whether or not focus
 * succeeded, which keeps the focus cycle repeating.
 */
package com.dravavel.seller.yhj.activity;

import android.hardware.Camera;

class ScanCodeAutoFocusCallback implements Camera.AutoFocusCallback{
	final ScanCodeByZbarActivity activity;
	ScanCodeAutoFocusCallback(ScanCodeByZbarActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		activity.handler.postDelayed(activity.scanRunnable,1000);
	}
	
}
