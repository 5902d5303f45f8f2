/*
 * Answers "return" on the blurry-image dialog: it clears the adapter's waiting flag, sets
 * confirmed to true and cancels the dialog.
 */
package scan.idcard.reg;

import android.content.DialogInterface;

class ReturnClickListener implements DialogInterface.OnClickListener {
	final IdCardScanActivity activity;
	
	ReturnClickListener(IdCardScanActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		OcrAdapter.setWaiting(false);
		OcrAdapter.setConfirmed(true);
		dialog.cancel();
	}
}
