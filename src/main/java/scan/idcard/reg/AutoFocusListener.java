/*
 * Handles the autofocus result for a CameraSurfaceView. On success it installs an error logger and
 * takes a picture through the view's shutter, raw and JPEG callbacks. On failure it only logs.
 */
package scan.idcard.reg;

import android.hardware.Camera;
import android.util.Log;

/**
 * 主要是处理照相机聚焦成功和失败的监听处理
 * 
 */
class AutoFocusListener implements Camera.AutoFocusCallback {

	final CameraSurfaceView view;

	AutoFocusListener(CameraSurfaceView paramCameraView) {
		view = paramCameraView;
	}

	public void onAutoFocus(boolean success,
			android.hardware.Camera camera) {
		if (success) {
			Log.i("onAutoFocus", "myAutoFocusCallback: 成功了...");
			if (view.camera != null) {
				try {
					// The error logger replaces the SurfaceErrorCallback that surfaceChanged
					// installed.
					view.camera.setErrorCallback(new AutoFocusErrorLogger(this));
					view.camera.takePicture(view.shutterCallback,
							view.rawCallback, view.jpegCallback);
				} catch (Exception exception) {
					exception.printStackTrace();
					view.releaseCamera();
					view.sendState(3);
				}
			}
		} else {
			Log.i("onAutoFocus", "myAutoFocusCallback: 失败了...");
		}
	}

}
