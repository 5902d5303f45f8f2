/*
 * Camera error callback set just before a focus-triggered picture is taken; it only prints the
 * error code.
 */
package scan.idcard.reg;

import android.hardware.Camera;

class AutoFocusErrorLogger implements Camera.ErrorCallback {
	final AutoFocusListener listener;

	AutoFocusErrorLogger(AutoFocusListener view) {
		this.listener = view;
	}

	public void onError(int error,
			android.hardware.Camera camera) {
		System.out.println("onAutoFocus catch error "
				+ error);
	}
}
