/*
 * Shows an electronic sales slip for a finished card payment, lets the customer sign it, and
 * uploads the result before returning to the caller. onCreate reads the trade beans from the
 * intent, fills and sizes the slip in initData, paints a receipt-style background with drawBitmap,
 * and starts a 70-second timeout. The sign and reset buttons open the signature screen with
 * request code 1, and onActivityResult stores the returned signature bytes and shows the confirm
 * button. Confirming uploads those bytes; for "TSPOS" it first puts a screenshot of the slip on
 * FTP. responseListener finishes with RESULT_OK on success, and if the timeout fires first the app
 * goes back to the gathering screen.
 */
package com.dravavel.seller.yhj.pos.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.config.AppConfigManager;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.CardTradeInfo;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.pos.tools.capture.ViewCapture;
import com.dravavel.seller.yhj.pos.parser.CommandSession;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 电子签购单页面
 */
@SuppressLint("NewApi")
public class SalesSlipActivity extends PosBaseActivity{
	
	private LinearLayout dataLayout;
	private LinearLayout merchantNameLayout;
	private LinearLayout merchantNoLayout;
	private TextView merchantNoText;
	private TextView termainalNoText;
	private TextView cardNoText;
	private TextView transTypeText;
	private LinearLayout batchNoLayout;
	private TextView batchNoText;
	private LinearLayout voucherNoLayout;
	private TextView voucherNoText;
	private LinearLayout refNoLayout;
	private LinearLayout authCodeLayout;
	private TextView authCodeText;
	private TextView dateText;
	private LinearLayout statusLayout;
	private TextView amountText;
	private LinearLayout signatureLayout;
	private ImageView signatureImage;
	private ImageView signatureVerifyImage;
	private Button signatureBtn;
	private LinearLayout buttonLayout;
	private Button resetBtn;
	private Button confirmBtn;
	
	/** 数据布局宽高 **/
	private int border = 20;
	/**
	 * Width in pixels, not dp, of the margin left clear at each side of the bottom zigzag row in
	 * drawBitmap.
	 */
	private int tanWidth = 25;
	/**
	 * These heights are in dp, and initData adds them into height: with every optional row present
	 * the total is 135 + 9 × 90 + 200 = 1145 dp, and with none it is 135 + 5 × 90 + 200 = 785 dp.
	 */
	private int topHeight = 135;
	private int itemHeight = 90;
	private int signHeight = 200;
	/**
	 * Pixel width of each fixed end of the top image; drawBitmap copies these ends unscaled and
	 * stretches only the part between them.
	 */
	private final int topCut = 100;
	/**
	 * Running slip height in dp. It is never reset, which holds because initData runs only once,
	 * from onCreate.
	 */
	private int height;
	
	private Bitmap signBitmap;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	
	CardTradeInfo tsPacketBean;
	/**
	 * Written by the FTP worker thread. isUpload stays true after a successful FTP upload, so a
	 * retried confirm skips the screenshot and goes straight to uploadFile.
	 */
	Boolean uploadFtpFlag = false;
	boolean isUpload = false;
	/**
	 * PNG bytes of the slip screenshot that are sent to FTP.
	 */
	byte[] buff;
	/**
	 * Raw signature bytes from the signature screen, uploaded exactly as received.
	 */
	byte[] signBitmapBuff;

	ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sales_slip_layout);
		
		// Metrics must be filled before initData, which sizes the slip from widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// initComponent must run first because initData writes into the views it looks up.
		initComponent();
		initData();
		
		// The timeout starts as soon as the slip is shown; only a successful upload response or
		// onDestroy cancels it.
		startTimer();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try{
			if(signBitmap != null && !signBitmap.isRecycled()){
				signBitmap.recycle();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Cancelling here stops the timeout from calling finish or ExitToActivityBefore after the
		// screen is gone.
		stopTimer();
	}

	/**
	 * 初始化控件
	 */
	private void initComponent(){
		initTitle();
		
		scrollView=(ScrollView)findViewById(R.id.sales_slip_scrollview);
		
		dataLayout = (LinearLayout)findViewById(R.id.sales_slip_data_layout);
		
		merchantNameLayout = (LinearLayout)findViewById(R.id.sales_slip_data_merchant_name_layout);
		
		merchantNoLayout = (LinearLayout)findViewById(R.id.sales_slip_data_merchant_no_layout);
		merchantNoText = (TextView)findViewById(R.id.sales_slip_data_merchant_no);
		
		termainalNoText = (TextView)findViewById(R.id.sales_slip_data_termainal_no);
		
		cardNoText = (TextView)findViewById(R.id.sales_slip_data_card_no);
		
		transTypeText = (TextView)findViewById(R.id.sales_slip_data_trans_type);
		
		batchNoLayout = (LinearLayout)findViewById(R.id.sales_slip_data_batch_no_layout);
		batchNoText = (TextView)findViewById(R.id.sales_slip_data_batch_no);
		
		voucherNoLayout = (LinearLayout)findViewById(R.id.sales_slip_data_voucher_no_layout);
		voucherNoText = (TextView)findViewById(R.id.sales_slip_data_voucher_no);
		
		refNoLayout = (LinearLayout)findViewById(R.id.sales_slip_data_ref_no_layout);
		
		authCodeLayout = (LinearLayout)findViewById(R.id.sales_slip_data_auth_code_layout);
		authCodeText = (TextView)findViewById(R.id.sales_slip_data_auth_code);
		
		dateText = (TextView)findViewById(R.id.sales_slip_data_date);
		
		statusLayout = (LinearLayout)findViewById(R.id.sales_slip_data_status_layout);
		
		amountText = (TextView)findViewById(R.id.sales_slip_data_amount);
		
		signatureLayout = (LinearLayout)findViewById(R.id.sales_slip_data_signature_layout);
		signatureLayout.setVisibility(View.VISIBLE);
		signatureImage = (ImageView)findViewById(R.id.sales_slip_data_signature_image);
		signatureVerifyImage = (ImageView)findViewById(R.id.sales_slip_data_signature_verify_image);
		signatureBtn = (Button)findViewById(R.id.sales_slip_data_signture_btn);
		
		buttonLayout = (LinearLayout)findViewById(R.id.sales_slip_button_layout);
		resetBtn = (Button) findViewById(R.id.sales_slip_button1);
		confirmBtn = (Button) findViewById(R.id.sales_slip_button2);
		
	}
	
	/**
	 * 设置标题
	 */
	private void initTitle(){
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.sales_slip);
		
		LinearLayout titleBackLayout = (LinearLayout) findViewById(R.id.title_left_btn);
		// Back navigation is hidden, as in onKeyDown, so the slip can be left only by uploading or
		// timing out.
		titleBackLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// tsCardPayInfoBean and payType are inherited fields that the confirm and signature
		// listeners read later.
		tsCardPayInfoBean = (GoodsDetail) getIntent().getSerializableExtra("tsCardPayInfoBean");
		if(tsCardPayInfoBean == null){
			finish();
		}

		tsPacketBean = (CardTradeInfo) getIntent().getSerializableExtra("tsPacketBean");
		if(tsPacketBean == null){
			finish();
		}

		payType = getIntent().getStringExtra("payType");
		
		// Each visible row adds its dp height. Rows that are always shown add it even when their
		// value is null, leaving a blank row.
		height += topHeight;
		tsPacketBean = (CardTradeInfo) getIntent().getSerializableExtra("tsPacketBean");
		
		merchantNameLayout.setVisibility(View.GONE);
		
		if(tsCardPayInfoBean.merchantId != null){
			height += itemHeight;
			merchantNoText.setText(tsCardPayInfoBean.merchantId);
			merchantNoLayout.setVisibility(View.VISIBLE);
		} else {
			merchantNoLayout.setVisibility(View.GONE);
		}
		
		height += itemHeight;
		if(tsPacketBean.terminalNo != null){
			termainalNoText.setText(tsPacketBean.terminalNo);
		}
		
		height += itemHeight;
		if(tsPacketBean.cardNo != null){
			// Keeps the first six and last four characters, e.g. 1234567890123456 becomes
			// 123456******3456; the number needs at least six characters.
			String cardNo = tsPacketBean.cardNo.substring(0, 6) + "******" + tsPacketBean.cardNo.substring(tsPacketBean.cardNo.length() - 4);
			cardNoText.setText(cardNo);
		}
		
		height += itemHeight;
		transTypeText.setText(R.string.sales_slip_trans_type_);
		
		if(tsPacketBean.batchNo != null){
			batchNoLayout.setVisibility(View.VISIBLE);
			batchNoText.setText(tsPacketBean.batchNo);
			height += itemHeight;
		} else {
			batchNoLayout.setVisibility(View.GONE);
		}
		
		if(tsPacketBean.batchNumber != null){
			voucherNoLayout.setVisibility(View.VISIBLE);
			voucherNoText.setText(tsPacketBean.batchNumber);
			height += itemHeight;
		} else {
			voucherNoLayout.setVisibility(View.GONE);
		}
		
		refNoLayout.setVisibility(View.GONE);
		
		if(tsPacketBean.authCode != null){
			authCodeLayout.setVisibility(View.VISIBLE);
			authCodeText.setText(tsPacketBean.authCode);
			height += itemHeight;
		} else {
			authCodeLayout.setVisibility(View.GONE);
		}
		
		height += itemHeight;
		if(tsPacketBean.tradeDate != null){
			dateText.setText(tsPacketBean.tradeDate);
		}
		
		statusLayout.setVisibility(View.GONE);
		
		height += itemHeight;
		if(tsPacketBean.amount != null){
			amountText.setText(getString(R.string.sales_slip_amount_text, CommonUtil.formatTwoDecimals(tsCardPayInfoBean.amount)));
		}
		
		// Space for the signature is counted from the start; the image stays hidden until
		// onActivityResult receives a signature.
		height += signHeight;
		signatureBtn.setVisibility(View.VISIBLE);
		signatureBtn.setOnClickListener(signatureListener);
		signatureImage.setVisibility(View.GONE);
		signatureVerifyImage.setVisibility(View.GONE);
		
		buttonLayout.setVisibility(View.GONE);
		// Reset reuses signatureListener, so signing again opens the same screen and the new
		// result replaces the old image.
		resetBtn.setOnClickListener(signatureListener);
		confirmBtn.setOnClickListener(confirmListener);
		
		// Subtracts 8 × border dp, which equals the 4 × border left and right margins set below.
		int width = displayMetrics.widthPixels - CommonUtil.dpToPx(this, border) * 8;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, CommonUtil.dpToPx(this, height));
		params.topMargin = CommonUtil.dpToPx(this, border * 2);
		params.leftMargin = CommonUtil.dpToPx(this, border * 4);
		params.rightMargin = CommonUtil.dpToPx(this, border * 4);
		params.bottomMargin = CommonUtil.dpToPx(this, border * 2);
		dataLayout.setLayoutParams(params);
		
		// drawBitmap is given the layout's pixel size but may round both sides up to whole tiles.
		dataLayout.setBackground(new BitmapDrawable(drawBitmap(width, CommonUtil.dpToPx(this, height))));
	}
	
	/**
	 * 签名View监听器
	 */
	private View.OnClickListener signatureListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(SalesSlipActivity.this, SiginBilActivity.class);
			intent.putExtra("tsPacketBean", tsPacketBean);
			intent.putExtra("tsCardPayInfoBean", tsCardPayInfoBean);
			// Request code 1 is the one onActivityResult checks; both beans go along so the
			// signature screen has the trade data.
			startActivityForResult(intent, 1);
		}
	};
	
	/**
	 * 签购单确认监听器
	 */
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				// The progress dialog is shown first. Every branch below must close it, through
				// responseListener, the FTP failure path or the catch.
				DialogToast.showDialog(SalesSlipActivity.this, false, false ,null);
				// A null payType makes equals throw, which lands in the Throwable catch and shows
				// the upload-failure toast.
				if (payType.equals("TSPOS")){
					if (isUpload==false){
						// Captures the whole scroll view, signature included; null means the
						// capture failed and nothing is uploaded.
						final Bitmap bitmap = ViewCapture.captureView(scrollView);
						if(bitmap == null){
							//上传小票失败
							DialogToast.showToast(SalesSlipActivity.this, getString(R.string.sales_slip_piao_fail));
							DialogToast.dismissDialog();
						} else {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();  
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							buff = baos.toByteArray();
							final ByteArrayInputStream inputStream = new ByteArrayInputStream(buff);
							// The remote folder is
							// mpos/merchantId/terminalNo/tradeDate/terminalNo. The file name is
							// the current time to the second, so two confirms within the same
							// second give the same name.
							final String path = "mpos/"+tsCardPayInfoBean.merchantId+"/"+tsPacketBean.terminalNo+"/"+tsPacketBean.tradeDate+"/"+tsPacketBean.terminalNo;
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
							final String fileName=dateFormat.format(new Date())+".png";
							
							// The FTP upload is network I/O, so it runs off the UI thread; the
							// failure toast is posted back with runOnUiThread.
							new Thread() {
								@Override
								public void run() {
									// 上传小票截图到FTP
									uploadFtpFlag = ViewCapture.uploadToFtp(AppConfigManager.getInstance().getFtpHost(),Integer.parseInt(AppConfigManager.getInstance().getFtpPort()),AppConfigManager.getInstance().getFtpUser(), AppConfigManager.getInstance().getFtpPassword(), path, fileName, inputStream);
									// The signature goes to the server only after the screenshot
									// reaches FTP, and responseListener finishes the flow.
									if (uploadFtpFlag){
										isUpload = true;
										ApiClient.getInstance().uploadFile(tsCardPayInfoBean, tsPacketBean, signBitmapBuff, responseListener);
									}else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												DialogToast.dismissDialog();
												DialogToast.showToast(SalesSlipActivity.this, getString(R.string.sales_slip_upload_fail));
											}
										});
									}
									// Recycled in both outcomes, since the PNG bytes in buff no
									// longer depend on the bitmap.
									if(bitmap!= null && !bitmap.isRecycled())
										bitmap.recycle();
								}
							}.start();
						}
					}else {
						// FTP already succeeded on an earlier confirm, so this retry repeats only
						// the server upload.
						ApiClient.getInstance().uploadFile(tsCardPayInfoBean, tsPacketBean, signBitmapBuff, responseListener);
					}
				}else if (payType.equals("XGDPOS")){
					// XGDPOS sends only the signature bytes, with no screenshot.
					ApiClient.getInstance().uploadImage(tsCardPayInfoBean, signBitmapBuff, responseListener);
				}
			}catch (Throwable e){
				DialogToast.dismissDialog();
				DialogToast.showToast(SalesSlipActivity.this, getString(R.string.sales_slip_upload_fail));
			}
		}
	};
	
	/**
	 * 签购单响应监听器
	 */
	ResponseListener<BaseResponse> responseListener = new ResponseListener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse baseResponse) {
				try {
					// Cancels the timeout before finishing so it cannot send the user to the
					// gathering screen afterwards; the caller receives tsPacketBean with
					// RESULT_OK.
					if(baseResponse.success){
						stopTimer();
						DialogToast.showToast(SalesSlipActivity.this, getString(R.string.sales_slip_upload_success));
						Intent intent = new Intent();
						intent.putExtra("tsPacketBean", tsPacketBean);
						SalesSlipActivity.this.setResult(RESULT_OK, intent);
						SalesSlipActivity.this.finish();

					} else {
						DialogToast.showToast(SalesSlipActivity.this, getString(R.string.sales_slip_upload_fail));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The dialog is dismissed on success, failure and exception alike.
					DialogToast.dismissDialog();
				}
			}
		};
		
		/**
		 * 绘制背景
		 */
		private Bitmap drawBitmap(int width, int height){
			// Four resource bitmaps are tiled: dotted strips down both sides, a triangle row along
			// the bottom, and a three-part top.
			Bitmap top = ((BitmapDrawable) getResources().getDrawable(R.drawable.ds_xiaopiao_top_01)).getBitmap();
			int topH = top.getHeight();
			int topW = top.getWidth();
			
			Bitmap left = ((BitmapDrawable) getResources().getDrawable(R.drawable.ds_xiaopiao_yuandian_left)).getBitmap();
			int leftH = left.getHeight();
			int leftW = left.getWidth();
			
			Bitmap right = ((BitmapDrawable) getResources().getDrawable(R.drawable.ds_xiaopiao_yuandian_right)).getBitmap();
			int rightW = right.getWidth();
			
			Bitmap bottom = ((BitmapDrawable) getResources().getDrawable(R.drawable.ds_xiaopiao_sanjiao_end)).getBitmap();
			int bottomW = bottom.getWidth();
			int bottomH = bottom.getHeight();
			
			// Height is rounded up to whole side tiles plus the bottom row. Height 910 with a 30
			// px tile gives leftSize 30 and remainder 10, so backHeight = 31 × 30 + bottomH; an
			// exact multiple such as 900 leaves backHeight at 900.
			int backHeight = height;
			int leftSize = height / leftH;
			// Bottom tiles fill the width minus tanWidth at each side. Width 1005 with a 40 px
			// tile gives bottomSize (1005 − 50) / 40 = 23, and since 1005 % 40 = 5 the width
			// becomes 24 × 40 + 50 = 1010.
			int bottomSize = (width - tanWidth * 2) / bottomW;
			if(height % leftH > 0){
				backHeight = (leftSize + 1) * leftH + bottomH;
			}
			if(width % bottomW > 0 ){
				width = (bottomSize + 1) * bottomW + tanWidth * 2;
			}
			
			// ARGB_4444 stores two bytes per pixel.
			Bitmap backBitmap = Bitmap.createBitmap(width, backHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas();
			canvas.setBitmap(backBitmap);
			
			Paint paint = new Paint();
			canvas.drawRGB(221, 255, 248);
			
			// The loops run up to leftSize and bottomSize inclusive, so the last, partial tile
			// covers the remainder.
			for(int i = 0; i <= leftSize; i++){
				canvas.drawBitmap(left, 0, i * leftH, paint);
				canvas.drawBitmap(right, width - rightW, i * leftH, paint);
			}
			for(int i = 0; i <= bottomSize; i++){
				canvas.drawBitmap(bottom, tanWidth + i * bottomW, backHeight - bottomH, paint);
			}
			// The topCut-pixel ends are copied unscaled and the middle slice is stretched to the
			// new width, so the corners keep their shape at any slip width.
			canvas.drawBitmap(top, new Rect(0,0, topCut, topH), new Rect(0,0, topCut, topH), paint);
			canvas.drawBitmap(top, new Rect(topCut, 0, topW - topCut, topH),  new Rect(topCut, 0, width - topCut, topH), paint);
			canvas.drawBitmap(top, new Rect(topW - topCut, 0, topW, topH),  new Rect(width - topCut, 0, width, topH), paint);
			paint.setColor(Color.WHITE);
			// The white paper area sits inside the side strips, from 100 dp down to the top of the
			// bottom row, and covers the tinted fill.
			canvas.drawRect(new Rect(leftW, CommonUtil.dpToPx(this, 100.0F), width- rightW, backHeight - bottomH), paint);
			return backBitmap;
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// The bytes arrive in the "buff" extra. They are kept for upload and also decoded for
			// display.
			if(requestCode == 1){
				if(data != null){
					signBitmapBuff = data.getByteArrayExtra("buff");
					if(signBitmapBuff != null){
						signBitmap = BitmapFactory.decodeByteArray(signBitmapBuff, 0, signBitmapBuff.length);
					}
					if(signBitmap != null){
						// The view's previous bitmap is detached before it is recycled, so the
						// view never draws a recycled bitmap.
						if(signatureImage != null && signatureImage.getDrawable() != null){
							Bitmap old = ((BitmapDrawable)signatureImage.getDrawable()).getBitmap();
							signatureImage.setImageBitmap(null);
							if(old != null && !old.isRecycled()){
								old.recycle();
							}
						}
						signatureImage.setImageBitmap(signBitmap);
						signatureImage.setVisibility(View.VISIBLE);
						signatureBtn.setVisibility(View.GONE);
						
						// Reset and confirm appear only once a signature is present, replacing the
						// sign button.
						buttonLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		public static Bitmap returnBitmap;

		/**********************Time********************************/
		private Timer mTimer;
		private TimerTask mTimerTask;
		/**
		 * Timeout in milliseconds (70 seconds).
		 */
		private int time = 70000;

		/**
		 * 开启计时
		 */
		private void startTimer(){
			// An existing timer and task are reused. Scheduling the same TimerTask twice throws
			// IllegalStateException, and startTimer is called only once, from onCreate.
			if (mTimer == null)
				mTimer = new Timer();
			if (mTimerTask == null){
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the timer's own thread, so the UI work is posted to
						// the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//交易失败回调
								DialogToast.dismissDialog();
								DialogToast.showToast(SalesSlipActivity.this, getString(R.string.pos_pay_fail));
								// A failure to stop CommandSession is only logged, so the exit
								// below still happens.
								try {
									CommandSession.getInstance().stop();
								} catch (Exception e) {
									e.printStackTrace();
								}

								BaseActivity.ExitToActivityBefore(PayGatheringActivity.class);
								finish();
							}
						});

					}
				};
			}

			if(mTimer != null && mTimerTask != null)
				mTimer.schedule(mTimerTask, time);
		}

		/**
		 * 关闭计时
		 */
		final void stopTimer(){
			// Timer and task are each cancelled, nulled and guarded separately, so stopTimer can
			// run twice: from the success response and again from onDestroy.
			try {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				if (mTimerTask != null) {
					mTimerTask.cancel();
					mTimerTask = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the back key from closing the slip.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
