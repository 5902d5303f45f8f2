package com.dravavel.seller.yhj.activity;

import android.view.View;
import android.widget.TextView;

import com.dravavel.seller.yhj.util.UsbStatusWatcher;

/**
 * Shows the picker dialog's USB entry while a storage device is mounted and hides it once it is
 * unmounted or removed.
 */
class PublishDialogUsbListener implements UsbStatusWatcher.Listener {
	final PublishGoodsActivity.ChoosePictureDialog dialog;
	final TextView usb;

	PublishDialogUsbListener(PublishGoodsActivity.ChoosePictureDialog dialog, TextView usb) {
		this.dialog = dialog;
		this.usb = usb;
	}

	@Override
	public void onUsbStatusChanged(boolean mounted) {
		usb.setVisibility(mounted ? View.VISIBLE : View.GONE);
	}
}
