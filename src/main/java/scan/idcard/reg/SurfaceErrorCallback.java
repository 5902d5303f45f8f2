/*
 * Camera error handler installed by surfaceChanged. It logs every error code and passes only code
 * 100 to the view, as state 5.
 */
package scan.idcard.reg;

import android.hardware.Camera;
import android.util.Log;

//错误监听 
class SurfaceErrorCallback implements Camera.ErrorCallback {

	final CameraSurfaceView view;

	SurfaceErrorCallback(CameraSurfaceView paramCameraView) {
		view = paramCameraView;
	}

	public void onError(int paramInt,
			android.hardware.Camera paramCamera) {
		Log.v("CameraView", " surfaceChanged catch error " + paramInt);
		// 100 is Camera.CAMERA_ERROR_SERVER_DIED.
		if (paramInt == 100) {
			view.sendState(5);
		}
	}
}
