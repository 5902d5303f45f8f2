/*
 * Handles the close button: it shows the pressed background, disables the button against repeat
 * taps, and sends message 6 so the capture handler finishes with code 0.
 */
package scan.idcard.reg;

import android.os.Message;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final CapturePreviewLayout owner;

	CloseClickListener(CapturePreviewLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.loadBackground(owner.btnClose, true);
		owner.btnClose.setEnabled(false);
		Message msg = new Message();
		msg.what = 6;
		owner.handler.sendMessage(msg);
	}
}
