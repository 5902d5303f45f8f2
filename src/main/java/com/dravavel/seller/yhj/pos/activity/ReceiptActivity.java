/*
 * Shows a sales receipt for the PayOrderList passed in the "infoBean" intent extra and can save it
 * as a PNG. onCreate reads the screen metrics, looks up the views and then runs setData. setData
 * fills the rows, hides optional rows that are empty, and adds up the dp height of the rows it
 * shows in height. It then sizes the data layout from that height and the screen width, and paints
 * a tiled background for it with drawBitmap. The title's right button captures the scroll view on
 * a worker thread, caches it in bitmap, writes it to the picture directory and reports the result
 * on the UI thread.
 */
package com.dravavel.seller.yhj.pos.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderList;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.storage.StoragePaths;
import com.dravavel.seller.yhj.pos.tools.capture.ViewCapture;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.Logger;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 展示交易小票，并可将其保存为图片
 */
@SuppressLint("NewApi")
public class ReceiptActivity extends BaseActivity {
	
	/**
	 * Margin unit in dp: top and bottom margins are 2*border and left and right margins are
	 * 4*border, so the layout width subtracts 8*border.
	 */
	private int border = 20;
	/**
	 * Pixel inset (not converted from dp) of the bottom triangle row from each side; drawBitmap
	 * also adds it twice to a rounded-up bitmap width.
	 */
	private int tanWidth = 25;
	/**
	 * Height reserved for the top strip, 135 dp, and the first amount setData adds to height.
	 */
	private int topHeight = 90 + 20 + 20 + 5;
	/**
	 * Height in dp added for each shown row: seven rows always, plus one each for the batch,
	 * voucher and auth code rows when they have values.
	 */
	private int itemHeight = 90;
	/**
	 * Extra 200 dp, added only when a signature URL is present.
	 */
	private int signHeight = 180 + 20;
	/**
	 * Pixel width of the left and right ends of the top image, which are copied unscaled; the top
	 * image must be wider than 2*topCut for the middle source rect to be non-empty.
	 */
	private final int topCut = 100;
	/**
	 * 计算出来的高
	 */
	private int height = 0;
	
	ScrollView scrollView;
	private LinearLayout dataLayout;
	private LinearLayout merchantNoLayout;
	private LinearLayout batchNoLayout;
	private LinearLayout voucherNoLayout;
	private LinearLayout refNoLayout;
	private LinearLayout authCodeLayout;
	private LinearLayout signatureLayout;
	private LinearLayout buttonLayout;
	
	private TextView merchantNameText;
	private TextView termainalNoText;
	private TextView cardNoText;
	private TextView transTypeText;
	private TextView batchNoText;
	private TextView voucherNoText;
	private TextView authCodeText;
	private TextView dateText;
	private TextView statusText;
	private TextView amountText;
	
	private ImageView signatureImage;
	private ImageView signatureVerifyImage;
	private Button signatureBtn;
	
	
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_slip_layout);
		
		// Must run before initData, because setData derives the layout width from widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Must precede initData, because setData writes into the views looked up here.
		initComponent();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initComponent() {
		initTitle();
		scrollView = (ScrollView) findViewById(R.id.sales_slip_scrollview);
		dataLayout = (LinearLayout) findViewById(R.id.sales_slip_data_layout);
		merchantNameText = (TextView) findViewById(R.id.sales_slip_data_merchant_name);
		merchantNoLayout = (LinearLayout) findViewById(R.id.sales_slip_data_merchant_no_layout);
		termainalNoText = (TextView) findViewById(R.id.sales_slip_data_termainal_no);
		cardNoText = (TextView) findViewById(R.id.sales_slip_data_card_no);
		transTypeText = (TextView) findViewById(R.id.sales_slip_data_trans_type);
		batchNoLayout = (LinearLayout) findViewById(R.id.sales_slip_data_batch_no_layout);
		batchNoText = (TextView) findViewById(R.id.sales_slip_data_batch_no);
		voucherNoLayout = (LinearLayout) findViewById(R.id.sales_slip_data_voucher_no_layout);
		voucherNoText = (TextView) findViewById(R.id.sales_slip_data_voucher_no);
		refNoLayout = (LinearLayout) findViewById(R.id.sales_slip_data_ref_no_layout);
		authCodeLayout = (LinearLayout) findViewById(R.id.sales_slip_data_auth_code_layout);
		authCodeText = (TextView) findViewById(R.id.sales_slip_data_auth_code);
		dateText = (TextView) findViewById(R.id.sales_slip_data_date);
		statusText = (TextView) findViewById(R.id.sales_slip_data_status);
		amountText = (TextView) findViewById(R.id.sales_slip_data_amount);
		signatureLayout = (LinearLayout) findViewById(R.id.sales_slip_data_signature_layout);
		// Shown here, but setData hides it again when there is no signature URL.
		signatureLayout.setVisibility(LinearLayout.VISIBLE);
		signatureImage = (ImageView) findViewById(R.id.sales_slip_data_signature_image);
		signatureVerifyImage = (ImageView) findViewById(R.id.sales_slip_data_signature_verify_image);
		signatureBtn = (Button) findViewById(R.id.sales_slip_data_signture_btn);
		buttonLayout = (LinearLayout) findViewById(R.id.sales_slip_button_layout);
		buttonLayout.setVisibility(LinearLayout.GONE);
		signatureBtn.setVisibility(Button.GONE);
		signatureImage.setVisibility(ImageView.VISIBLE);
		signatureVerifyImage.setVisibility(ImageView.VISIBLE);
		
	}
	
	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.sales_slip);
		
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.title_left_btn);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		LinearLayout txtLayout = (LinearLayout) findViewById(R.id.title_right_text_layout);
		txtLayout.setVisibility(LinearLayout.VISIBLE);
		txtLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up until the worker posts a dismiss in each outcome, so taps
				// made during a save are ignored and only one save runs at a time.
				if (!DialogToast.isDialogShowing()) {
					DialogToast.showDialog(ReceiptActivity.this, false, false, null);

					new Thread(new Runnable() {
						@Override
						public void run() {
							FileOutputStream out = null;
							try {
								// Captured on the first save only; later saves reuse the same
								// bitmap unless it has been recycled.
								if (bitmap == null || bitmap.isRecycled()) {
									bitmap = ViewCapture.captureView(scrollView);
								}
								
								File file = StoragePaths.getPictureDir();
								if (file != null && file.exists()) {
									// Timestamp file name down to milliseconds; the fixed locale
									// keeps the name independent of the device locale.
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.SIMPLIFIED_CHINESE);
									final String path = file.getAbsolutePath() + "/"
											+ dateFormat.format(new Date()) + ".png";
									
									
									File filepng = new File(path);
									// Creates the file only when it is missing; FileOutputStream
									// then truncates whatever is there.
									if (!filepng.exists()) {
										filepng.createNewFile();
									}
									out = new FileOutputStream(filepng);
									
									
									// PNG is lossless, so the quality value 100 has no effect.
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
									out.flush();
									out.close();
									// Dialog and toast calls must run on the main thread; the
									// toast appends the saved path.
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											DialogToast.dismissDialog();
											DialogToast.showToast(ReceiptActivity.this,
													getString(R.string.sales_slip_save_succee)
															+ path);
										}
									});
									
								} else {
									// With no usable picture directory, nothing is written and
									// only the failure toast is shown.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											DialogToast.dismissDialog();
											DialogToast.showToast(ReceiptActivity.this,
													getString(R.string.sales_slip_save_fail));
										}
									});
								}
								
							} catch (Throwable t) {
								// Catching Throwable also covers errors such as running out of
								// memory while capturing or compressing, so the dialog is always
								// dismissed.
								t.printStackTrace();
								
								// The stream is closed here only on failure; the success path
								// already closed it after flushing.
								if (out != null) {
									try {
										out.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DialogToast.dismissDialog();
										DialogToast.showToast(ReceiptActivity.this,
												getString(R.string.sales_slip_save_fail));
									}
								});
							}
							
						}
					}).start();
				}
				
			}
		});

		TextView txt = (TextView) findViewById(R.id.title_right_text_layout_text);
		txt.setText(R.string.save);
	}
	
	private void initData() {
		// setData dereferences this object without a null check, so the extra must hold a
		// PayOrderList.
		PayOrderList infoBean = (PayOrderList) getIntent().getSerializableExtra("infoBean");
		setData(infoBean);
	}
	
	private void setData(PayOrderList infoBean) {
		
		// height starts at 0 and only grows here, so setData must run once; onCreate is its only
		// caller.
		height += topHeight;//上面的花
		
		merchantNoLayout.setVisibility(LinearLayout.GONE);//商户代码隐藏
		// Each height += itemHeight reserves a row for the field set just after it; the merchant
		// number row is hidden and gets no height.
		height += itemHeight;
		ShopInfo shoInfo = ShopManager.getInstance().getShopInfo();
		// When shopName is null, the layout's own text stays in place.
		if (shoInfo.shopName != null) {
			merchantNameText.setText(shoInfo.shopName);//商户名称
		}
		height += itemHeight;
		if (infoBean.terminalNo != null && infoBean.terminalNo.length() > 0) {
			termainalNoText.setText(infoBean.terminalNo);//终端编号
		}
		height += itemHeight;
		if (infoBean.cardNo != null && infoBean.cardNo.length() > 0) {
			cardNoText.setText(infoBean.cardNo);//卡号
		}
		height += itemHeight;
		transTypeText.setText(R.string.sales_slip_trans_type_);//交易类型
		
		// Optional rows are shown and counted only when non-empty, otherwise set to GONE. For
		// example, with a batch number but no voucher or auth code, the height before the
		// signature is 135 + 8*90 = 855 dp.
		if (infoBean.batchNo != null && infoBean.batchNo.length() > 0) {
			batchNoLayout.setVisibility(LinearLayout.VISIBLE);//批次号
			batchNoText.setText(infoBean.batchNo);
			height += itemHeight;
		} else {
			batchNoLayout.setVisibility(LinearLayout.GONE);
		}
		if (infoBean.voucherNo != null && infoBean.voucherNo.length() > 0) {
			voucherNoLayout.setVisibility(LinearLayout.VISIBLE);//凭证号
			voucherNoText.setText(infoBean.voucherNo);
			height += itemHeight;
		} else {
			voucherNoLayout.setVisibility(LinearLayout.GONE);
		}
		// The reference number row is always hidden and never counted.
		refNoLayout.setVisibility(LinearLayout.GONE);//参考号
		if (infoBean.authCode != null && infoBean.authCode.length() > 0) {
			authCodeLayout.setVisibility(LinearLayout.VISIBLE);//授权号
			authCodeText.setText(infoBean.authCode);
			height += itemHeight;
		} else {
			authCodeLayout.setVisibility(LinearLayout.GONE);
		}
		height += itemHeight;
		if (infoBean.tradeDate != null) {
			dateText.setText(infoBean.tradeDate);//日期
		}
		height += itemHeight;
		statusText.setText(R.string.sales_slip_status_succee);//"成功" 状态
		height += itemHeight;
		if (infoBean.orderAmount != null) {
			amountText.setText(getString(R.string.sales_slip_amount_text, infoBean.orderAmount));//金额
		}
		
		// The signature is used only for a non-null, non-empty URL, and it adds 200 dp.
		if (infoBean.signFileUrl != null && !("").equals(infoBean.signFileUrl)) {
			height += signHeight;
			signatureLayout.setVisibility(LinearLayout.VISIBLE);//签名
			ImageLoader imgLoader = new ImageLoader(ApplicationController.getInstance().getBitmapQueue(),
					ApplicationController.getInstance().getImageCache());
			
			// Resource ids of 0 mean Volley sets no placeholder or error image, so the view keeps
			// its content until the load succeeds.
			ImageListener container = ImageLoader.getImageListener(signatureImage, 0, 0);
			
			// The load is asynchronous; the bitmap arrives in signatureImage later, inside the
			// height already reserved.
			imgLoader.get(infoBean.signFileUrl + "?h=200", container);
		} else {
			signatureLayout.setVisibility(LinearLayout.GONE);
		}

		// Screen width minus the two 4*border side margins, so the layout fills the space between
		// its margins.
		int with = displayMetrics.widthPixels - (CommonUtil.dpToPx(ReceiptActivity.this, border) * 8);
		
		// The dp height is converted to pixels here, and the same pixel value is passed to
		// drawBitmap.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(with, CommonUtil.dpToPx(ReceiptActivity.this, height));
		layoutParams.topMargin = CommonUtil.dpToPx(ReceiptActivity.this, border * 2);
		layoutParams.leftMargin = CommonUtil.dpToPx(ReceiptActivity.this, border * 4);
		layoutParams.rightMargin = CommonUtil.dpToPx(ReceiptActivity.this, border * 4);
		layoutParams.bottomMargin = CommonUtil.dpToPx(ReceiptActivity.this, border * 2);
		Logger.log("height:"+height);
		dataLayout.setLayoutParams(layoutParams);
		
		// drawBitmap may round the size up, and the BitmapDrawable scales the result to the
		// layout's bounds.
		dataLayout.setBackground(new BitmapDrawable(drawBitmap(with, CommonUtil.dpToPx(ReceiptActivity.this, height))));
	}
	
	
	Bitmap bitmap;//用于保存

	/**
	 * 绘制小票背景：左右圆点边、底部三角挑口、顶部花边和白色内容区
	 */
	private Bitmap drawBitmap(int width, int heigh) {
		// The pixel sizes of these four drawables drive all the tiling below.
		BitmapDrawable xiaoPiaoDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ds_xiaopiao_top_01);
		Bitmap top01Bitmap = xiaoPiaoDrawable.getBitmap();
		int top01BitmapH = top01Bitmap.getHeight();
		int top01BitmapW = top01Bitmap.getWidth();

		
		BitmapDrawable xiaoPiaoDrawableLeft = (BitmapDrawable) getResources().getDrawable(R.drawable.ds_xiaopiao_yuandian_left);
		Bitmap leftBitmap = xiaoPiaoDrawableLeft.getBitmap();
		int leftBitmapH = leftBitmap.getHeight();
		int leftBitmapW = leftBitmap.getWidth();
		
		BitmapDrawable xiaoPiaoDrawableRight = (BitmapDrawable) getResources().getDrawable(R.drawable.ds_xiaopiao_yuandian_right);
		Bitmap rightBitmap = xiaoPiaoDrawableRight.getBitmap();
		int rightBitmapw = rightBitmap.getWidth();
		
		BitmapDrawable xiaoPiaoDrawableBottom = (BitmapDrawable) getResources().getDrawable(R.drawable.ds_xiaopiao_sanjiao_end);
		Bitmap bottomBitmap = xiaoPiaoDrawableBottom.getBitmap();
		int bottomBitmapw = bottomBitmap.getWidth();
		int bottomBitmapH = bottomBitmap.getHeight();
		
		int positionY = 0;
		int positionX = width;
		// n counts whole dot tiles down the side, and i counts whole triangles between the two
		// tanWidth insets.
		int n = (int) (heigh / leftBitmapH);
		int i = (int) ((width - (tanWidth * 2)) / bottomBitmapw);
		
		// Height is rounded up to whole dot tiles plus the triangle row. For example, heigh 1530,
		// tile 40 and triangle 20 give n=38 and ret1=10, so positionY = 39*40 + 20 = 1580.
		int ret1 = heigh % leftBitmapH;
		int ret2 = width % bottomBitmapw;
		if (ret1 > 0) {
			positionY = ((n + 1) * leftBitmapH) + bottomBitmapH;
		} else {
			positionY = ((n) * leftBitmapH) + bottomBitmapH;
		}
		
		// The remainder is taken of the full width. For example, width 1000, triangle 30 and
		// tanWidth 25 give i=31 and ret2=10, so positionX = 32*30 + 50 = 1010; with no remainder
		// the width stays as passed in.
		if (ret2 > 0) {
			positionX = (i + 1) * bottomBitmapw + tanWidth * 2;
		}
		// ARGB_4444 uses 16 bits per pixel, half of ARGB_8888.
		Bitmap resultBitmap = Bitmap.createBitmap(positionX, positionY, Bitmap.Config.ARGB_4444);
		
		Canvas canvas = new Canvas();//实例化Canvas
		canvas.setBitmap(resultBitmap); //设置我们创建的那个bitmap为画布
		
		Paint paint = new Paint();
		
		// Fills the whole bitmap with the base colour before the tiles and strips are drawn over
		// it.
		canvas.drawRGB(0xDD,0xFF,0xF8);
		// n+1 tiles are drawn because, after rounding up, the height spans at most n+1 tiles; the
		// right column is aligned to the final bitmap width.
		for (int j = 0; j <= n; j++) {
			
			canvas.drawBitmap(leftBitmap, 0, j * leftBitmapH, paint);
			
			canvas.drawBitmap(rightBitmap, positionX - rightBitmapw, j * (leftBitmapH), paint);
			
		}
		
		// Draws i+1 triangles from x = tanWidth along the bottom edge.
		for (int j = 0; j <= i; j++) {
			canvas.drawBitmap(bottomBitmap, tanWidth + j * bottomBitmapw, positionY - bottomBitmapH, paint);
		}
		
		// 顶部图片分左、中、右三段绘制，中间段拉伸
		Rect src = new Rect(0, 0, topCut, top01BitmapH);
		// The source and destination rects are the same, so the left end is copied 1:1.
		canvas.drawBitmap(top01Bitmap, src, src, paint);
		
		// The middle of the image is stretched to fill positionX - 2*topCut pixels.
		Rect cneterSrc = new Rect(topCut, 0, top01BitmapW - topCut, top01BitmapH);
		Rect cneterDes = new Rect(topCut, 0, positionX - topCut, top01BitmapH);
		canvas.drawBitmap(top01Bitmap, cneterSrc, cneterDes, paint);
		
		Rect rightSrc = new Rect(top01BitmapW - topCut, 0, top01BitmapW, top01BitmapH);
		// The right end stays unscaled and is aligned to the bitmap's right edge.
		Rect rightDes = new Rect(positionX - topCut, 0, positionX, top01BitmapH);
		canvas.drawBitmap(top01Bitmap, rightSrc, rightDes, paint);
		
		paint.setColor(0xFFFFFFFF );
		// The opaque white content area runs from 100 dp down to the top of the triangle row,
		// between the dot columns; it is drawn last, so it covers whatever lies beneath it.
		Rect rect2 = new Rect(leftBitmapW, CommonUtil.dpToPx(ReceiptActivity.this, 100.0F), positionX - rightBitmapw, positionY - bottomBitmapH); //矩形区域  
		canvas.drawRect(rect2, paint);  
		
		return resultBitmap;
	}
	
}
