/*
 * Hosts the capture flow. onCreate records the screen size, keeps the screen on in full screen,
 * creates the image directories and posts message 5 so the handler shows the preview.
 * CaptureHandler then swaps previewLayout and captureLayout, and at most one of them is set at a
 * time. Every exit goes through finishWithCode, which frees the stored bitmap, finishes, publishes
 * the result code and releases the scanner's capture lock.
 */
package scan.idcard.reg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

/**
 * 身份证捕捉Activity 处理预览和捕捉 确认等
 * 
 *消息含义：
 *1：摄像头初始化失败，返回
 *2：完成图像捕捉，进入捕捉结果显示
 *3：图像捕捉失败或取消，返回上一级Activity
 *4：恢复快门按钮状态
 *5：进入图像预览界面
 *6：关闭，返回
 *7：图像捕捉后，用户对结果确认，返回
 *8：图像捕捉失败，关闭Activity
 *
 */
public class IdCardCaptureActivity extends Activity {

	/** 拍照界面 */
	CapturePreviewLayout previewLayout = null;

	/** 显示完成捕捉的图像 */
	ResultLayout captureLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println(" BIDC: onCreate... ");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ConfigStore.screenWidth = dm.widthPixels;
		ConfigStore.screenHeight = dm.heightPixels;
		System.out.println(" BIDC: width=" + ConfigStore.screenWidth
				+ ", height=" + ConfigStore.screenHeight);

		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 建立相关图像数据存放目录
		createDataDirs();
		// 倒数时间
		ConfigStore.countdown = 0;
		// 通知打开预览界面
		postMessage(5);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println(" BIDC: onPause...");
		// Clearing busy here lets the shutter work again once the activity comes back.
		CapturePreviewLayout.busy = false;
	}

	/**
	 * Created during field initialisation, so it exists before onCreate posts the first message.
	 */
	public Handler handler =new CaptureHandler(this); 

	private void createDataDirs() {
		File file = new File(ConfigStore.baseDir);
		if (!file.exists()) {
			// baseDir is created before imageDir; mkdirs also creates any missing parents.
			file.mkdirs();
		}

		file = new File(ConfigStore.imageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 向handler发送消息
	 */
	void postMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 关闭Activity并返回捕捉结果
	 * @param cmd 结果代码
	 */
	void finishWithCode(byte cmd) {
		previewLayout = null;
		captureLayout = null;
		if (ConfigStore.terminalType != 2) {
		}
		if(ConfigStore.capturedBitmap != null) {
			ConfigStore.capturedBitmap.recycle();
			ConfigStore.capturedBitmap = null;
		}
		this.finish();
		// The result code is stored before the lock is released, so it is in place once the lock
		// opens.
		IdCardScanner.captureState = cmd;
		IdCardScanner.captureLock.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;

		// Terminal type 0 gets no key handling here, and every key is reported as consumed.
		if(ConfigStore.terminalType != 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

				finishWithCode((byte)0);
				break;
			case KeyEvent.KEYCODE_ENTER:
				// Enter on the preview fires a capture with the same busy guard as the shutter,
				// showing the pressed background through a null view. On the result screen, Enter
				// confirms with code 1.
				if (previewLayout != null) {
					if (!CapturePreviewLayout.busy) {
						CapturePreviewLayout.busy = true;
						previewLayout.loadBackground(null, true);
						previewLayout.canCapture();
					}
				} else if(captureLayout != null) {
					
					finishWithCode((byte)1);
				 }

				break;
			default:
				consumed = super.onKeyDown(keyCode, event);
				break;
			}
		}

		return consumed;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println(" BIDC: onDestroy()");
		// ConfigStore.reset runs here as well as on each preview rebuild.
		ConfigStore.reset();
	}
}
