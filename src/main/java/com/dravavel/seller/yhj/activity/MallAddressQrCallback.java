/*
 * Turns the result of an order search into a QR code image on the address page. A successful
 * result that has an address URL encodes that URL, and any other result encodes the failure prompt
 * string. Both branches draw the app logo into the code and show a toast when no bitmap could be
 * built.
 */
package com.dravavel.seller.yhj.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderResult;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.QrCodeUtil;

/**
 * 物流信息二维码
 */
class MallAddressQrCallback implements ApiClient.SearchCallback {
	final MallAddressActivity activity;

	MallAddressQrCallback(MallAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(OrderResult result) {
		// On failure the prompt text itself is encoded, so the image is always replaced. The size
		// is 450 dp square, for example 900 px at density 2.
		if (result.success && (result.addressUrl != null)) {
			Bitmap bitmap = QrCodeUtil.createQrCode(result.addressUrl,
					CommonUtil.dpToPx(activity, 450.0F),
					CommonUtil.dpToPx(activity, 450.0F), BitmapFactory
							.decodeResource(activity.getResources(),
									R.drawable.logo_));
			// A null bitmap leaves the current image as it is and only raises the toast.
			if (bitmap != null)
				activity.qrCodeImage.setImageBitmap(bitmap);
			else
				DialogToast.showToast(activity,
						activity.getString(R.string.scan_code_fail_prompt));
		} else {
			Bitmap bitmap = QrCodeUtil.createQrCode(activity
					.getString(R.string.scan_code_fail_prompt), CommonUtil
					.dpToPx(activity, 450.0F), CommonUtil
					.dpToPx(activity, 450.0F), BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.logo_));
			if (bitmap != null)
				activity.qrCodeImage.setImageBitmap(bitmap);
			else
				DialogToast.showToast(activity,
						activity.getString(R.string.scan_code_fail_prompt));
		}
	}
}
