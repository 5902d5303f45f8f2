/*
 * Shows the goods item just published, passed in as the serializable "goodsInfoBean" extra, with
 * its first image, name and price. It also offers three links onward. Each link starts another
 * screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this one. The quick-pay link forwards the same
 * item after stamping it with the current shop id.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.util.BitmapLoader;
import com.dravavel.seller.yhj.util.CommonUtil;

public class PublishSucceeActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView shopText;
	ImageView productImage;
	private TextView nameText;
	private TextView priceText;
	private Button quickPayButton;
	private Button continueButton;
	private GoodsItem goodsInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_succee_layout);
		initViews();
		loadGoodsInfo();
	}

	private void initViews() {
		initTitleBar();
		shopText = (TextView) findViewById(R.id.publish_succee_shop);
		shopText.setOnClickListener(this);
		productImage = (ImageView) findViewById(R.id.publish_succee_image);
		nameText = (TextView) findViewById(R.id.publish_succee_name);
		priceText = (TextView) findViewById(R.id.publish_succee_price);
		quickPayButton = (Button) findViewById(R.id.publish_succee_quick_pay);
		quickPayButton.setOnClickListener(this);
		continueButton = (Button) findViewById(R.id.publish_succee_continue);
		continueButton.setOnClickListener(this);
	}

	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.publish_succee);

		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_btn);
		leftLayout
				.setOnClickListener(new PublishSucceedFinishListener(this));
	}

	private void loadGoodsInfo() {
		try {
			goodsInfo = (GoodsItem) getIntent().getSerializableExtra(
					"goodsInfoBean");
			if (goodsInfo != null) {
				// An empty image list throws here, and the catch below leaves the layout's default
				// views in place.
				String imagePath = goodsInfo.images.get(0).name;
				String price = goodsInfo.price;
				String name = goodsInfo.name;
				if (imagePath != null && !"".equals(imagePath)) {
					// Requests the image with a 100 x 100 size hint; only a bitmap returned at
					// once is applied here.
					Bitmap bmp = BitmapLoader.getInstance().loadBitmap(
							imagePath, new Point(100, 100),
							new PublishSucceedBackgroundListener(this));
					if (bmp != null) {
						productImage.setBackgroundDrawable(new BitmapDrawable(bmp));
					}
				}
				nameText.setText(name);
				// The price text is passed through CommonUtil.formatNumberString and prefixed with
				// the yuan sign.
				priceText.setText("￥" + CommonUtil.formatNumberString(price));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.publish_succee_shop:
			it.setClass(PublishSucceeActivity.this, MyShopActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			break;
		case R.id.publish_succee_quick_pay:
			it.setClass(PublishSucceeActivity.this, QuickPaymentActivity.class);
			// Needs goodsInfo from loadGoodsInfo; the shop id from ShopManager is written into the
			// item before it is sent on.
			goodsInfo.shopId = ShopManager.getInstance().getShopInfo().shopId;
			it.putExtra("goodsInfoBean", goodsInfo);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			break;
		case R.id.publish_succee_continue:
			// Opens a fresh publish form; CLEAR_TOP closes any activities above an existing
			// PublishGoodsActivity in the task.
			it.setClass(PublishSucceeActivity.this, PublishGoodsActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			break;

		default:
			break;
		}
	}

}
