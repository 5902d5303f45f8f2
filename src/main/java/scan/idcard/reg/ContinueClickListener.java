/*
 * Answers "continue" on the blurry-image dialog by clearing the adapter's waiting and confirmed
 * flags, then cancelling the dialog.
 */
package scan.idcard.reg;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener {
	final IdCardScanActivity activity;
	
	ContinueClickListener(IdCardScanActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		OcrAdapter.setWaiting(false);
		OcrAdapter.setConfirmed(false);
		dialog.cancel();
	}
}
