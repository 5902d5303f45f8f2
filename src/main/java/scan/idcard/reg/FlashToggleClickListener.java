/*
 * Toggles the flash button between on and off. It flips the layout's flashOn, swaps the icon file
 * and sets ConfigStore.flashMode to auto or off. Either way it sends message 5, which rebuilds the
 * preview from the new mode.
 */
package scan.idcard.reg;

import android.graphics.BitmapFactory;
import android.view.View;

class FlashToggleClickListener implements View.OnClickListener {
	final CapturePreviewLayout owner;
	
	FlashToggleClickListener(CapturePreviewLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.flashOn == false) {
			owner.flashOn = true;
			owner.btnFlash.setImageBitmap(BitmapFactory
					.decodeFile(ConfigStore.baseDir + "/flash_on.png"));
			ConfigStore.flashMode = "auto";
			owner.handler.sendEmptyMessage(5);
		} else {
			owner.flashOn = false;
			owner.btnFlash.setImageBitmap(BitmapFactory
					.decodeFile(ConfigStore.baseDir + "/flash_off.png"));
			ConfigStore.flashMode = "off";
			owner.handler.sendEmptyMessage(5);
		}
	}
}
