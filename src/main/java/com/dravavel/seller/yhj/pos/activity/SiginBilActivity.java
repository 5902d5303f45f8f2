/*
 * Captures the cardholder's handwritten signature for a card sale and returns it to the caller as
 * PNG bytes. onCreate reads the screen size, stretches the window to it and builds a PaintView
 * sized from those window parameters. It then shows the masked card number and amount from the
 * intent extras. The reset button clears the drawing. The confirm button checks hasSigined, which
 * PaintView sets on any touch and clears on reset, and returns the image under the "buff" extra
 * with RESULT_OK.
 */
package com.dravavel.seller.yhj.pos.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.model.order.bean.CardTradeInfo;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.io.ByteArrayOutputStream;

public class SiginBilActivity extends PosBaseActivity {
	private TextView cardNoText;
	private TextView amountText;
	private Button btn1;
	private Button btn2;
	private int width;
	private int height;
	private DisplayMetrics displayMetrics;
	private WindowManager.LayoutParams layoutParams;
	PaintView paintView;
	private CardTradeInfo tsPacketBean;
	/**
	 * Written by the inner PaintView and read by the confirm button; it is true after any touch on
	 * the pad, even a tap with no movement.
	 */
	Boolean hasSigined = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so it sits between super.onCreate
		// and the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		setContentView(R.layout.pay_sign_layout);
		// initComponent sets layoutParams before constructing PaintView, because PaintView.init
		// sizes its bitmap from them. It must also run before anything touches paintView.
		initComponent();
		initData();
		addListener();
	}

	protected void initComponent() {
		amountText = (TextView) this.findViewById(R.id.pay_sign_amount_text);
		cardNoText = (TextView) this.findViewById(R.id.pay_sign_card_no);
		btn1 = (Button) this.findViewById(R.id.pay_sign_reset_btn);
		btn2 = (Button) this.findViewById(R.id.pay_sign_confirm_btn);

		layoutParams = getWindow().getAttributes();
		layoutParams.width = width;
		layoutParams.height = height;
		getWindow().setAttributes(layoutParams);

		paintView = new PaintView(this);
		((FrameLayout) findViewById(R.id.sign_paint_layout))
				.addView(paintView);
		paintView.requestFocus();
	}

	private void initData() {
		tsPacketBean = (CardTradeInfo) getIntent().getSerializableExtra(
				"tsPacketBean");
		tsCardPayInfoBean = (GoodsDetail) getIntent().getSerializableExtra(
				"tsCardPayInfoBean");

		amountText.setText(CommonUtil.formatNumberString(tsCardPayInfoBean.amount));
		String cardNo = tsPacketBean.cardNo;
		// Keeps the first six and last four digits. For example, a 19-digit "6222021234567890123"
		// becomes "622202******0123". A card number shorter than six characters makes substring
		// throw.
		cardNo = cardNo.substring(0, 6) + "******"
				+ cardNo.substring(cardNo.length() - 4);
		cardNoText.setText(cardNo);
	}

	private void addListener() {
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paintView.clear();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!hasSigined) {
					Toast.makeText(SiginBilActivity.this, getString(R.string.sales_slip_no_signature_btn), Toast.LENGTH_SHORT).show();
				} else {
					Bitmap bitmap = paintView.getCachebBitmap();
					if (bitmap == null || bitmap.isRecycled()) {
						Toast.makeText(SiginBilActivity.this, getString(R.string.sales_slip_signature_fail), Toast.LENGTH_SHORT).show();
					} else {
						ByteArrayOutputStream bao = new ByteArrayOutputStream();
						try {
							// PNG is lossless, so the quality value 50 has no effect on the
							// output.
							bitmap.compress(Bitmap.CompressFormat.PNG, 50, bao);
							byte[] buff = bao.toByteArray();
							Intent intent = new Intent();
							intent.putExtra("buff", buff);
							setResult(RESULT_OK, intent);
							/* 关闭流 */
							bao.close();
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							try {
								bao.close();
							} catch (Exception ee) {
								ee.printStackTrace();
							}
							Toast.makeText(SiginBilActivity.this, getString(R.string.sales_slip_signature_fail), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	/**
	 * Keeps finished strokes in an off-screen bitmap and the stroke being drawn in a Path. onDraw
	 * paints the bitmap first and the live path over it.
	 */
	class PaintView extends View {
		private Paint paint;
		private Canvas cacheCanvas;
		private Bitmap cachebBitmap;
		private Path path;
		private float cur_x, cur_y;

		public Bitmap getCachebBitmap() {
			return cachebBitmap;
		}

		public PaintView(Context context) {
			super(context);
			init();
		}

		private void init() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(5f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);

			path = new Path();

			// The bitmap covers the full window width and 80% of its height, filled white. For
			// example, a 1080x1920 window gives a 1080x1536 canvas.
			cachebBitmap = Bitmap.createBitmap(layoutParams.width,
					(int) (layoutParams.height * 0.8), Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cachebBitmap);
			cacheCanvas.drawColor(Color.WHITE);
		}

		public void clear() {
			if (cacheCanvas != null) {

				paint.setColor(Color.WHITE);
				// Painting white over the whole canvas erases every stroke, and the paint is then
				// set back to black for later drawing.
				cacheCanvas.drawPaint(paint);

				paint.setColor(Color.BLACK);
				cacheCanvas.drawColor(Color.WHITE);
				invalidate();
				hasSigined = false;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			int curw = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
			int curh = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
			// The bitmap only grows: each dimension becomes the larger of the old and new size,
			// and the old strokes are copied to the top-left of the new bitmap. For example, a
			// 1080x1536 bitmap in a 1080x1600 view becomes 1080x1600.
			if (curw < w || curh < h) {
				curw = curw >= w ? curw : w;
				curh = curh >= h ? curh : h;
				Bitmap newBitmap = Bitmap.createBitmap(curw, curh,
						Bitmap.Config.ARGB_8888);
				Canvas newCanvas = new Canvas();
				newCanvas.setBitmap(newBitmap);
				if (cachebBitmap != null) {
					newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
				}
				cachebBitmap = newBitmap;
				cacheCanvas = newCanvas;
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			// DOWN starts a new stroke, and MOVE adds a quadratic curve from the previous point to
			// the current one. UP commits the path onto the cached bitmap and resets it, so the
			// next stroke starts empty.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cur_x = x;
					cur_y = y;
					path.moveTo(cur_x, cur_y);
					break;
				case MotionEvent.ACTION_UP:
					cacheCanvas.drawPath(path, paint);
					path.reset();
					break;
				case MotionEvent.ACTION_MOVE:
					path.quadTo(cur_x, cur_y, x, y);
					cur_x = x;
					cur_y = y;
					break;
			}
			invalidate();
			hasSigined = true;
			return true;
		}
	}
}
