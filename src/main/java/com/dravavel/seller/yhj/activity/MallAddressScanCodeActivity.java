/*
 * Shows the address QR code for the tdcode extra as a 600 by 600 bitmap built by QrCodeUtil, and
 * closes from the title back button. The bitmap is held in qrBitmap so that a redraw can recycle
 * the old one and onDestroy can recycle the last one.
 */
package com.dravavel.seller.yhj.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.util.QrCodeUtil;

/**
 * 收货地址二维码展示
 */
public class MallAddressScanCodeActivity extends BaseActivity {

	private ImageView qrImageView;

	private Bitmap qrBitmap;
	
	private String tdcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_address_scan_code_layout);
		
		tdcode = this.getIntent().getStringExtra("tdcode");

		// initViews runs before showQrCode because createQrCode draws into qrImageView.
		initViews();

		showQrCode();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			if(qrBitmap != null)
				qrBitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		initTitleBar();
		qrImageView = (ImageView) findViewById(R.id.mall_address_scan_code_image);
	}

	/**
	 * 初始化标题工具条
	 */
	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.mall_address_scan_code);

		LinearLayout backButton = (LinearLayout) findViewById(R.id.title_left_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 显示二维码
	 */
	private void showQrCode(){
		this.createQrCode(tdcode);
	}
	
	/**
	 * 生成二维码
	 */
	private void createQrCode(String str) {
		try {
			// A null or empty tdcode leaves the image empty.
			if (str != null && !"".equals(str)) {
				Bitmap bmp = QrCodeUtil.createQrCode(str, 600, 600, null);
				if (bmp != null && !bmp.isRecycled()) {
					// The view is cleared before the old bitmap is recycled, so it never holds a
					// recycled bitmap.
					qrImageView.setImageBitmap(null);

					if (qrBitmap != null && !qrBitmap.isRecycled()) {
						qrBitmap.recycle();
					}
					qrBitmap = null;

					qrBitmap = bmp;
					qrImageView.setImageBitmap(qrBitmap);
				}
			}
		} catch (Throwable e) {
			// Catching Throwable also covers errors such as OutOfMemoryError, which leave the
			// current image unchanged.
			e.printStackTrace();
		}
	}
}
