/*
 * Shows a QR code to be scanned for payment, together with the order total. The "payType" extra
 * selects the title and prompt text for the values 0, 1 and 2. The "tdcode" extra is the text
 * encoded into the code. PayOrderInfo, from the intent, supplies totalAmount. For any payType
 * other than 2, a Timer runs OtherPayPollTask every five minutes; onDestroy cancels the timer and
 * recycles the QR bitmap.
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
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderInfo;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.QrCodeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class OtherPayActivity extends BaseActivity {

	private TextView priceText;
	private ImageView qrImage;
	private TextView promptText;

	private Bitmap qrBitmap;

	/**
	 * -1 when the "payType" extra is missing.
	 */
	int payType = -1;
	String tdCode = "";

	PayOrderInfo payOrderInfo;

	private Timer refreshTimer;
	private TimerTask refreshTask;
	/**
	 * 5 * 60 * 1000 = 300000 ms. It is used both as the first delay and as the repeat period, so
	 * the first poll runs five minutes after start.
	 */
	private int refreshInterval = 5 * 60 * 1000;

	SingleButtonDialog payStatusChecker;

	ResponseListener payResultListener = new OtherPayCodeResponseListener(this);
	ResponseListener payQueryListener = new OtherPayCodeRetryResponseListener(this);
	View.OnClickListener backClickListener = new OtherPayBackClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.other_pay_layout);

		payType = getIntent().getIntExtra("payType", -1);
		tdCode = getIntent().getStringExtra("tdcode");

		if (payType == -1) {
			finish();
		}

		initViews();
		loadPayInfo();

		if (payType != 2) {
			startRefresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Same condition as in onCreate, so only a started timer is stopped.
		if (payType != 2) {
			stopRefresh();
		}

		try {
			if (qrBitmap != null) {
				qrBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		initTitleBar();
		priceText = (TextView) findViewById(R.id.other_pay_price_text);
		qrImage = (ImageView) findViewById(R.id.other_pay_image);
		promptText = (TextView) findViewById(R.id.other_pay_prompt);
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		if (payType == 0) {
			title.setText(R.string.other_pay_alipay_title);
		} else if (payType == 1) {
			title.setText(R.string.other_pay_wx_title);
		} else if (payType == 2) {
			title.setText(R.string.pay_gathering_code);
		}

		LinearLayout back = (LinearLayout) findViewById(R.id.title_left_btn);
		back.setOnClickListener(new OtherPayFinishClickListener(this));
	}

	private void loadPayInfo() {
		payOrderInfo = (PayOrderInfo) getIntent().getSerializableExtra("payOrderInfosBean");
		showQrCode(tdCode);
		priceText.setText("\uFFE5" + CommonUtil.formatTwoDecimals(payOrderInfo.totalAmount));

		if (payType == 0) {
			promptText.setText(getString(R.string.other_pay_prompt, getString(R.string.other_pay_alipay)));
		} else if (payType == 1) {
			promptText.setText(getString(R.string.other_pay_prompt, getString(R.string.other_pay_wx)));
		} else if (payType == 2) {
			promptText.setText(getString(R.string.other_pay_prompt, getString(R.string.other_pay_gathering_code)));
		}
	}

	/**
	 * A null or empty code leaves the current image in place. The image view is cleared before the
	 * old bitmap is recycled, so it never draws a recycled bitmap. Catching Throwable keeps the
	 * old image if creating the 600 by 600 bitmap fails, including with an Error.
	 */
	final void showQrCode(String codeUrl) {
		try {
			if (codeUrl != null && !"".equals(codeUrl)) {
				Bitmap bitmap = QrCodeUtil.createQrCode(codeUrl, 600, 600, null);

				if (bitmap != null && !bitmap.isRecycled()) {
					qrImage.setImageBitmap(null);
					if (qrBitmap != null && !qrBitmap.isRecycled()) {
						qrBitmap.recycle();
					}
					qrBitmap = null;
					qrBitmap = bitmap;
					qrImage.setImageBitmap(qrBitmap);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * The timer and task are created lazily. stopRefresh nulls both, so a later call builds fresh
	 * ones, since a cancelled java.util.TimerTask cannot be scheduled again.
	 */
	private void startRefresh() {
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}

		if (refreshTask == null) {
			refreshTask = new OtherPayPollTask(this);
		}

		if (refreshTimer != null && refreshTask != null) {
			refreshTimer.schedule(refreshTask, refreshInterval, refreshInterval);
		}
	}

	/**
	 * The timer and the task are cancelled in separate try blocks, so a failure with one still
	 * lets the other be cancelled and nulled.
	 */
	final void stopRefresh() {
		try {
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (refreshTask != null) {
				refreshTask.cancel();
				refreshTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
