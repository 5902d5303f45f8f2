/*
 * Shows one goods item passed in through the launching Intent and lets the seller act on it: a
 * Gallery of its images with a row of dots marking the selected one, text fields for name, price,
 * sales, stock, time and description, a quick-payment button, a list/delist button and a stock
 * edit form. onCreate reads display metrics, then initViews binds views and listeners before
 * loadGoodsInfo fills them. Clicks go through onClick, which opens QuickPaymentActivity, shows a
 * DoubleButtonDialog for confirmation, or sends a stock update through MallRequestManager. The
 * listener, callback and adapter objects are all built with this activity when it is constructed.
 * The back key hands isUpdated back to the caller.
 */
package com.dravavel.seller.yhj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.goods.MallRequestManager.GoodsDownCallback;
import com.dravavel.seller.yhj.api.goods.MallRequestManager.GoodsUpCallback;
import com.dravavel.seller.yhj.api.goods.MallRequestManager.InventoryCallback;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

/**
 * 货品详情
 * 
 */
@SuppressLint("NewApi")
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
	/** 轮播控件 */
	private Gallery gallery;
	/** 轮播图状态点 */
	private LinearLayout dotGroup;
	/** 商品名称 */
	private TextView nameText;
	/** 商品价格 */
	private TextView priceText;
	/** 商品总销量 */
	private TextView salesVolumeText;
	/** 商品总库存 */
	TextView stockText;
	/** 商品上架时间 */
	private TextView timeText;
	/** 商品描述 - 名称 */
	private TextView describeNameText;
	/** 商品描述 - 货号 */
	private TextView describeNumberText;
	/** 商品描述 */
	private TextView describeText;
	/** 快速收款 */
	private Button quickPayButton;
	/** 上下架 */
	private Button upDownButton;
	/** 修改区域 */
	RelativeLayout editLayout;
	/** 修改库存输入框 */
	EditText editStockInput;
	/** 修改库存提交 */
	private Button editSubmitButton;

	/** 屏幕宽度 */
	private int screenWidth;
	/** 500dp 对应的像素高度 */
	int imageHeight;

	/** 轮播图状态点背景图 */
	public int[] dotColors = { R.drawable.green_point, R.drawable.white_point };

	/** 获取屏幕参数 */
	private DisplayMetrics metrics = new DisplayMetrics();

	/** 货品详情 */
	GoodsItem goodsInfo;
	/** 是否允许修改,true - 允许 false - 不允许*/
	private boolean canUpdate = true;
	/** 货品上架状态 */
	String goodsStatus;
	/** 上下架弹窗 */
	DoubleButtonDialog upDownDialog;

	/** 信息是否有更新，false - 无 true - 有 */
	boolean isUpdated;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details_layout);

		// 获取屏幕参数
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Both sizes are taken once here; CommonUtil.dpToPx turns 500 dp into pixels, so the pixel
		// value depends on the device density.
		screenWidth = metrics.widthPixels;
		imageHeight = CommonUtil.dpToPx(this, 500.0F);

		// initViews must run first, because loadGoodsInfo writes into the text views, buttons and
		// gallery that initViews looks up and would hit null fields otherwise.
		initViews();
		loadGoodsInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/** 初始化页面 */
	private void initViews() {
		initTitleBar();
		gallery = (Gallery) findViewById(R.id.goods_details_viewpager);
		dotGroup = (LinearLayout) findViewById(R.id.goods_details_dot_group);
		nameText = (TextView) findViewById(R.id.goods_details_name);
		priceText = (TextView) findViewById(R.id.goods_details_price);
		salesVolumeText = (TextView) findViewById(R.id.goods_details_all_sales_volume);
		stockText = (TextView) findViewById(R.id.goods_details_stock);
		timeText = (TextView) findViewById(R.id.goods_details_time);
		describeNameText = (TextView) findViewById(R.id.goods_details_describe_name);
		describeNumberText = (TextView) findViewById(R.id.goods_details_describe_number);
		describeText = (TextView) findViewById(R.id.goods_details_describe);
		quickPayButton = (Button) findViewById(R.id.goods_details_quick_pay);
		// All three buttons share this activity's onClick, which tells them apart by view id.
		quickPayButton.setOnClickListener(this);
		upDownButton = (Button) findViewById(R.id.goods_details_up_down);
		upDownButton.setOnClickListener(this);
		editLayout = (RelativeLayout) findViewById(R.id.goods_details_edit_layout);
		editStockInput = (EditText) findViewById(R.id.goods_details_edit_stock);
		editSubmitButton = (Button) findViewById(R.id.goods_details_edit_submit);
		editSubmitButton.setOnClickListener(this);
	}

	/** 设置标题栏 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.title_text)).setText(R.string.goods_details);
		((LinearLayout) findViewById(R.id.title_left_btn)).setOnClickListener(new GoodsDetailsBackListener(this));
		// The right-hand title text is the edit entry, and loadGoodsInfo may hide it again
		// depending on isCanUpdate and agency.
		LinearLayout layout = (LinearLayout) findViewById(R.id.title_right_text_layout);
		layout.setVisibility(View.VISIBLE);
		layout.setOnClickListener(new GoodsDetailsEditListener(this));
		((TextView) findViewById(R.id.title_right_text_layout_text)).setText(getString(R.string.edit));

	}

	/** 加载商品信息 */
	private void loadGoodsInfo() {
		// The item arrives as a Serializable extra under goodsInfobean. When that extra is missing
		// the texts keep their layout defaults, but the button and gallery setup below still runs.
		goodsInfo = (GoodsItem) getIntent().getSerializableExtra("goodsInfobean");
		if (goodsInfo != null) {
			goodsStatus = goodsInfo.status;
			nameText.setText(goodsInfo.name);
			// The price is shown as the currency sign followed by CommonUtil.formatNumberString of
			// the raw price.
			priceText.setText("￥" + CommonUtil.formatNumberString(goodsInfo.price));
			salesVolumeText.setText(String.format(getString(R.string.my_shop_all_sales_volume), goodsInfo.salesVolume));
			stockText.setText(String.format(getString(R.string.my_shop_stock_s), goodsInfo.stock));
			timeText.setText(goodsInfo.createTime);
			// A null or empty description clears the text instead of showing the formatted label
			// with nothing in it.
			if (goodsInfo.description != null && !"".equals(goodsInfo.description)) {
				describeText.setText(getString(R.string.goods_details_describe, goodsInfo.description));
			} else {
				describeText.setText("");
			}
			describeNameText.setText(getString(R.string.goods_details_name, goodsInfo.name));
			describeNumberText.setText(getString(R.string.goods_details_number, goodsInfo.code));
		}
		// With no isCanUpdate extra the screen is editable. When it is editable, agency equal to 1
		// hides the edit title button and the list/delist button but keeps the rest of the button
		// row. When it is not editable, the edit entry and the whole button row are hidden.
		canUpdate = getIntent().getBooleanExtra("isCanUpdate", true);
		if(canUpdate){
			findViewById(R.id.goods_details_button_layout).setVisibility(View.VISIBLE);
			if(goodsInfo != null && goodsInfo.agency != null && goodsInfo.agency.equals("1")){//类型为 1 时隐藏修改和上下架按钮
				findViewById(R.id.title_right_text_layout).setVisibility(View.GONE);
				findViewById(R.id.goods_details_up_down).setVisibility(View.GONE);
			}else{
				findViewById(R.id.title_right_text_layout).setVisibility(View.VISIBLE);
			}
		}else{
			findViewById(R.id.title_right_text_layout).setVisibility(View.GONE);
			findViewById(R.id.goods_details_button_layout).setVisibility(View.GONE);
		}
		// 设置按钮状态
		if ("UP".equals(goodsStatus)) {
			upDownButton.setText(getString(R.string.goods_details_down));
			findViewById(R.id.goods_details_quick_pay).setVisibility(View.VISIBLE);
		} else {
			upDownButton.setText(getString(R.string.goods_details_up));
			findViewById(R.id.goods_details_quick_pay).setVisibility(View.GONE);
		}

		gallery.setAnimationDuration(600);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(itemSelectedListener);
		// updateDots reads goodsInfo.images, so it is only called when an item was passed in;
		// position 0 marks the first image.
		if (goodsInfo != null) {
			updateDots(0);
		}
	}

	/** 轮播图小点状态更新 */
	public void updateDots(int position) {
		// 第一次加载或者图片数与小点不同，重新加小点
		if (dotGroup.getChildCount() != goodsInfo.images.size()) {
			// Dots are rebuilt only when their count differs from the image count, so later
			// selection changes reuse the same views; setMargins gives 6 pixels on each side.
			dotGroup.removeAllViews();
			for (int i = 0; i < goodsInfo.images.size(); i++) {
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dotParams.setMargins(6, 0, 6, 0);
				ImageView imageView = new ImageView(this);
				dotGroup.addView(imageView, dotParams);
			}
		}
		// The dot at position gets dotColors[0] (green_point) and every other dot gets
		// dotColors[1] (white_point). For example, with 3 images and position 1, dots 0 and 2 are
		// white and dot 1 is green. A position outside 0 to count-1 leaves all dots white.
		for (int i = 0; i < dotGroup.getChildCount(); i++) {
			if (position == i) {
				((ImageView) dotGroup.getChildAt(i)).setImageResource(dotColors[0]);
			} else {
				((ImageView) dotGroup.getChildAt(i)).setImageResource(dotColors[1]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception raised while handling a click, including one from a null goodsInfo, is
		// printed and swallowed here.
		try {
			switch (v.getId()) {
				case R.id.goods_details_quick_pay://快速收款
					// A stock that is null or not a whole number fails to parse and stays 0, which
					// leads to the no-stock prompt; for example "5" passes, while "abc" or "2.5"
					// does not.
					int stock = 0;
					try {
						stock = Integer.parseInt(goodsInfo.stock);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The item is passed on under goodsInfoBean, and the finish here skips the
					// onKeyDown path that sets RESULT_OK with isUpdate.
					if (stock > 0) {// 有库存，跳转至收款界面
						Intent intent = new Intent();
						intent.setClass(this, QuickPaymentActivity.class);
						intent.putExtra("goodsInfoBean", goodsInfo);
						startActivity(intent);
						finish();
					} else {// 无库存，提示信息
						DialogToast.showToast(this, getString(R.string.goods_details_quick_prompt));
					}
	
					break;
				case R.id.goods_details_up_down://上下架
					// A dialog is built only while upDownDialog is null, so taps do nothing while
					// one is held.
					if (upDownDialog == null) {
						if ("UP".equals(goodsStatus)) {// 上架，出现下架确认框
							upDownDialog = new DoubleButtonDialog(this, getString(R.string.goods_details_update_down), upDownConfirmListener,
									upDownCancelListener);
							upDownDialog.show();
						} else {
							// Listing is refused when stock is null or exactly the string 0;
							// delisting needs no stock check.
							if (goodsInfo.stock == null || "0".equals(goodsInfo.stock)) {// 库存为空
								DialogToast.showToast(this, getString(R.string.goods_details_stock_input_prompt2));
							} else {
								upDownDialog = new DoubleButtonDialog(this, getString(R.string.goods_details_update_up), upDownConfirmListener,
										upDownCancelListener);
								upDownDialog.show();
							}
						}
					}
	
					break;
				case R.id.goods_details_edit_submit://修改库存提交
					// The input is trimmed before the checks, so spaces alone count as empty.
					String inputNum = editStockInput.getText().toString().trim();
					if (inputNum == null || "".equals(inputNum)) {
						DialogToast.showToast(this, getString(R.string.goods_details_stock_input_prompt1));
					} else {
						// A stock of 0 is refused only while the item is listed; for an unlisted
						// item, 0 is sent.
						if ("0".equals(inputNum) && "UP".equals(goodsStatus)) {
							DialogToast.showToast(this, getString(R.string.goods_details_stock_input_prompt2));
						} else {
							// The keyboard is closed and DialogToast.showDialog is called before
							// the request; the outcome arrives later through stockSubmitCallback.
							closeInputMethod();
							DialogToast.showDialog(this, false, false, null);
							MallRequestManager.getInstance().updateInventory(goodsInfo.goodsId, inputNum, stockSubmitCallback);
						}
					}
	
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 上下架确认按钮侦听 */
	private View.OnClickListener upDownConfirmListener = new GoodsDetailsStatusListener(this);

	/** 弹窗取消按钮侦听 */
	private View.OnClickListener upDownCancelListener = new PopupDismissListener(this);

	/** 修改库存结果侦听 */
	private InventoryCallback stockSubmitCallback = new GoodsDetailsStockCallback(this);
	
	/** 下架结果侦听 */
	GoodsDownCallback stockApiCallback = new GoodsDetailsDownCallback(this);
	
	/** 上架结果侦听 */
	GoodsUpCallback stockApiErrorCallback=new GoodsDetailsUpCallback(this);
	
	/** 轮播图OnItemSelectedListener监听 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new GoodsDetailsSpinnerListener(this);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the stock edit area if it is open, and only a later press leaves
			// the screen.
			if (editLayout.getVisibility() == View.VISIBLE) {
				editLayout.setVisibility(View.GONE);
				closeInputMethod();
			} else {
				// Leaving by back always reports RESULT_OK, with isUpdated under the extra key
				// isUpdate for the caller to read.
				Intent intent = new Intent();
				intent.putExtra("isUpdate", isUpdated);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/** 轮播图适配器 */
	BaseAdapter galleryAdapter = new GoodsDetailsGalleryAdapter(this);
}
