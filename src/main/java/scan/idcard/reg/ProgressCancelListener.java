/*
 * Cancels recognition from the progress dialog: it marks the scanner cancelled, tells the adapter
 * to cancel, drops both dialogs and finishes the activity.
 */
package scan.idcard.reg;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnClickListener {
	final IdCardScanActivity activity;
	
	ProgressCancelListener(IdCardScanActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		IdCardScanner.cancelState = 1;
		OcrAdapter.cancel();
		activity.dismissProgressDialog();
		activity.alertDialog = null;
		// 关闭Activity
		activity.finish();
	}
}
