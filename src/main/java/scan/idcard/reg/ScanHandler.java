/*
 * Handles recognition messages for the scan activity: 1 dismisses the progress dialog and
 * finishes, and 2 shows the blurry-image dialog if it still exists. Other codes are ignored.
 */
package scan.idcard.reg;

import android.os.Handler;
import android.os.Message;

/**
 * 身份证扫描消息回调处理实现
 *
 *消息含义：
 *1: 完成处理，关闭Activity
 *2: 图片模糊，用户确认后继续处理或返回
 */
class ScanHandler extends Handler {
	final IdCardScanActivity activity;
	
	ScanHandler(IdCardScanActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 关闭progressdialog浮层
			activity.dismissProgressDialog();
			// 关闭Activity
			activity.alertDialog = null;
			activity.finish();
			break;
		case 2:
			if (activity.alertDialog != null) {
				activity.alertDialog.show();
			}
			break;

		}

	}
}
