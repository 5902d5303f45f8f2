/*
 * Camera preview callback that wraps each frame as a "Y800" image of the preview size and passes
 * it to the activity's ZBar scanner. A nonzero scan result stops scanning, plays the beep and
 * returns the first symbol that has data.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

class ScanCodePreviewCallback implements Camera.PreviewCallback{
	final ScanCodeByZbarActivity activity;
	ScanCodePreviewCallback(ScanCodeByZbarActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		{
			Camera.Size size = camera.getParameters().getPreviewSize();

			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = activity.imageScanner.scanImage(barcode);

			if (result != 0) {
				// Clearing cameraActive stops the autofocus runnable from refocusing, and removing
				// the preview callback stops further frames from arriving here.
				activity.cameraActive = false;
				activity.camera.setPreviewCallback(null);
				activity.camera.stopPreview();

				SymbolSet syms = activity.imageScanner.getResults();
				// 播放声音提醒...
				activity.playBeepAndVibrate();

				// The first symbol with data is returned as the "result" extra with RESULT_OK; the
				// loop then breaks, so any other symbols are ignored.
				for (Symbol sym : syms) {
					if (sym != null) {
						if (sym.getData() != null) {
							Intent intent = new Intent();
							intent.putExtra("result", sym.getData());
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
							break;
						}
					}
				}
			}
		}
	}
	
}
