/*
 * Runnable that calls autoFocus with the activity's autoFocusCallback, but only while cameraActive
 * is true; once that flag is cleared, the focus cycle stops.
 */
package com.dravavel.seller.yhj.activity;

class ScanCodeAutoFocusRunnable implements Runnable{
	final ScanCodeByZbarActivity activity;
	ScanCodeAutoFocusRunnable(ScanCodeByZbarActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		if (activity.cameraActive) {
			activity.camera.autoFocus(activity.autoFocusCallback);
		}
	}
	
}
