/*
 * Shows the recognition screen. It has a non-cancelable progress dialog with a cancel button, and
 * a prepared but hidden blurry-image dialog that ScanHandler shows on message 2. onCreate builds
 * both dialogs before publishing the handler and releasing the scanner's ocrLock, so both exist
 * when recognition messages arrive.
 */
package scan.idcard.reg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

/**
 * 身份证扫描Activity，图像识别处理和显示
 */
public class IdCardScanActivity extends Activity {

	/** 识别处理中对话框 */
	private ProgressDialog dialog = null;

	/** 图片模糊提示框 */
	AlertDialog alertDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		showConfirmDialog();

		// 处理中对话框
		showProgressDialog();

		// Publish the handler before releasing ocrLock, so the recognition side has a target for
		// its messages as soon as it resumes.
		IdCardScanner.handler = handler;
		// 通知图像识别过程,继续处理
		IdCardScanner.ocrLock.release();
	}

	private Handler handler = new ScanHandler(this);

	/**
	 * 显示识别处理中对话框
	 */
	private void showProgressDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMax(100);
		dialog.incrementProgressBy(1);
		dialog.setTitle("身份证识别");
		dialog.setMessage("正在识别中,请稍候...");
		// Because the dialog is not cancelable, only its cancel button, through
		// ProgressCancelListener, can close it early.
		dialog.setCancelable(false);
		dialog.setButton("取消", new ProgressCancelListener(this));
		dialog.show();
	}

	/**
	 * 关闭识别处理中对话框
	 */
	final void dismissProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 创建图像模糊时由用户确认的对话框
	 */
	public void showConfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("图像模糊，是否继续？").setCancelable(false)
				.setPositiveButton("继续识别", new ContinueClickListener(this))
				.setNegativeButton("返回", new ReturnClickListener(this));

		// Only built here; it is shown when message 2 arrives.
		alertDialog = builder.create();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println(" ARecog: releasing resource");
		// Dismisses a progress dialog that is still open, so it does not outlive the activity.
		dismissProgressDialog();
		if (alertDialog != null) {
			alertDialog = null;
		}
		ConfigStore.reset();
	}
}
