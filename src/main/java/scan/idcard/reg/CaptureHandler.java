/*
 * Runs on the capture activity's handler and switches screens by message code: 2 swaps the preview
 * for the result screen, 5 builds a fresh preview and frees the stored bitmap, and 1, 3, 6, 7 and
 * 8 end the activity with result code 0, 1 or 2. Several cases clear the shared busy flag so the
 * shutter can fire again. When countdown is enabled, it also starts the delay threads that post 5
 * or trigger a capture.
 */
package scan.idcard.reg;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 身份证捕捉消息回调实现
 *
 */
class CaptureHandler extends Handler {
	final IdCardCaptureActivity activity;
	
	CaptureHandler(IdCardCaptureActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "相机未正常开启，请重启设备后重试！",
					Toast.LENGTH_SHORT).show();
			activity.finishWithCode((byte)0);
			break;
		case 2:
			CapturePreviewLayout.notifyState(0);
			CapturePreviewLayout.busy = false;
			activity.previewLayout = null;
			activity.captureLayout = new ResultLayout(activity,
					activity.handler);
			activity.setContentView(activity.captureLayout
					.getLayout());
			// 延时后自动返回预览
			if (ConfigStore.countdownEnabled) {
				new DelayedPreviewThread(this).start();
			}
			break;
		case 3:
			CapturePreviewLayout.busy = false;
			activity.finishWithCode((byte)0);
			// Returns before super.handleMessage, as case 8 does; every other case falls through
			// to it.
			return;
		case 4:
			try {
				CapturePreviewLayout.busy = false;
				if (activity.previewLayout != null) {
					activity.previewLayout.setShutterEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			activity.captureLayout = null;
			activity.previewLayout = new CapturePreviewLayout(activity,
					activity.handler);
			activity.setContentView(activity.previewLayout.getRoot());
			if(ConfigStore.capturedBitmap != null) {
				ConfigStore.capturedBitmap.recycle();
				ConfigStore.capturedBitmap = null;
			}
			ConfigStore.reset();
			// 延时后自动拍照
			if (ConfigStore.countdownEnabled) {
				new AutoShutterThread(this).start();
			}
			break;
		case 6:
			activity.finishWithCode((byte)0);
			break;
		case 7:
			activity.finishWithCode((byte)1);
			break;
		case 8:
			CapturePreviewLayout.busy = false;
			activity.finishWithCode((byte)2);
			return;
		default:
			CapturePreviewLayout.busy = false;
			break;
		}
		super.handleMessage(msg);
	}
}
