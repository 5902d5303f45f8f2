/*
 * Edits the shop's name, map address, description and logo, starting from the ShopInfo held by
 * ShopManager. The logo comes from the camera or the gallery and goes through the system crop
 * action. The cropped result is kept both as the view's background bitmap and as PNG bytes. The
 * finish button checks the form and shows a blocking progress dialog. If a new logo was picked, it
 * uploads the logo through uploadCallback; otherwise it saves at once through saveCallback and
 * keeps the old logo URL. Request codes link the steps: 0 for the gallery, 3 for the camera, 2 for
 * the map address and 200 for the crop.
 */
package com.dravavel.seller.yhj.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.model.ConfigInfo;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog.SharedListHolder;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.storage.StoragePaths;
import com.dravavel.seller.yhj.util.BitmapUtil;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 店铺信息
 */
@SuppressLint("CommitPrefEdits")
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

	// 内容区域:店铺logo
	private ImageView photoView;
	/**
	 * Created on the first logo click and reused after that.
	 */
	private PicturePickerDialog photoDialog;
	// 商店名称:编辑框
	private EditText nameEdit;
	// 店铺地址
	private TextView addressView;
	// 店铺介绍:编辑框
	private EditText describeEdit;
	// 图片
	private String capturePath;
	/**
	 * Path of the image that is sent for cropping; the gallery or camera result sets it before the
	 * crop request starts.
	 */
	private String photoPath;
	/**
	 * PNG bytes of the cropped logo; they are sent to ShopManager.uploadImage only when
	 * photoChanged is true and the array is not empty.
	 */
	private byte[] photoBytes;
	/**
	 * Bitmap currently set as photoView's background; the activity keeps it so it can be recycled
	 * when it is replaced and in onDestroy.
	 */
	private Bitmap photoBitmap;

	// 当前店铺信息
	private ShopInfo shopInfo;
	// 经纬度
	private double latitude, longitude;
	// 地址
	private String address;

	// 编辑好的资料
	ShopInfo editingShop = new ShopInfo();

	// 屏幕尺寸
	private DisplayMetrics displayMetrics = new DisplayMetrics();

	// 图片是否有更改
	private boolean photoChanged = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.shop_info_layout);
		// 初始化屏幕参数
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The views must be looked up before fillForm writes into them; a null shop info leaves
		// the form at the layout's defaults.
		initViews();
		shopInfo = ShopManager.getInstance().getShopInfo();
		// 显示表格
		fillForm(shopInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The background is detached before photoBitmap is recycled, so the view no longer refers
		// to a recycled bitmap; any failure here is only logged.
		try {
			// 释放掉多余内存
			photoView.setBackgroundDrawable(null);
			if (photoBitmap != null && !photoBitmap.isRecycled()) {
				photoBitmap.recycle();
				photoBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		initTitleBar();
		photoView = (ImageView) findViewById(R.id.shop_info_photo);
		photoView.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.shop_info_name);
		addressView = (TextView) findViewById(R.id.shop_info_address);
		addressView.setOnClickListener(this);
		describeEdit = (EditText) findViewById(R.id.shop_info_describe);

	}

	/**
	 * 初始化顶部标题栏
	 */
	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.shop_info);
		LinearLayout left = (LinearLayout) findViewById(R.id.title_left_btn);
		left.setOnClickListener(new ShopInfoCloseListener(this));
		// The right-hand title layout works as the finish button; its click goes to onClick, which
		// checks the form and saves it.
		LinearLayout editLayout = (LinearLayout) findViewById(R.id.title_right_text_layout);
		editLayout.setVisibility(View.VISIBLE);
		editLayout.setOnClickListener(this);
		TextView rightView = (TextView) findViewById(R.id.title_right_text_layout_text);
		rightView.setText(getString(R.string.finish));
	}

	/**
	 * 显示表格信息
	 * 
	 * @param info
	 *            店铺信息
	 */
	private void fillForm(ShopInfo info) {
		// Each field is filled only when its value is not empty, so blank fields keep the layout's
		// defaults; the outer catch stops a bad record from breaking onCreate.
		try {
			if (info != null) {
				if (info.shopName != null && !"".equals(info.shopName)) {
					nameEdit.setText(info.shopName);
					try {
						// Puts the cursor after the existing name, so typing adds to the end of
						// it.
						nameEdit.setSelection(info.shopName.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				if (info.shopLogo != null && !"".equals(info.shopLogo)) {
					// The logo loads asynchronously through the app's shared Volley queue and
					// image cache; passing 0 for both image ids means no placeholder and no error
					// image.
					ImageLoader loader = new ImageLoader(ApplicationController
							.getInstance().getBitmapQueue(), ApplicationController
							.getInstance().getImageCache());
					ImageLoader.ImageListener listener = ImageLoader
							.getImageListener(photoView, 0, 0);
					loader.get(info.shopLogo + "?w=200&h=200", listener);
				}
				if (info.mapAddress != null && !"".equals(info.mapAddress)) {
					addressView.setText(info.mapAddress);
					// The coordinates are copied only together with a non-empty address, because
					// onClick needs all three values before it saves.
					latitude = info.lat;
					longitude = info.lng;
					address = info.mapAddress;
				}
				if (info.describe != null && !"".equals(info.describe)) {
					describeEdit.setText(info.describe);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text_layout:
			// A visible progress dialog means a save is already running, so repeated taps on
			// finish are ignored.
			if (!DialogToast.isDialogShowing()) {
				String name = nameEdit.getText().toString().trim();
				// A name made only of spaces trims to empty and is rejected here.
				if (name == null || "".equals(name)) {
					DialogToast.showToast(this,
							getString(R.string.shop_info_name_null_prompt));
					return;
				}
				// A value of exactly 0 for either coordinate counts as no location chosen; the
				// address must also be non-empty.
				if (address == null || "".equals(address) || latitude == 0
						|| longitude == 0) {
					DialogToast.showToast(this,
							getString(R.string.shop_info_address_hint));
					return;
				}
				String describe = describeEdit.getText().toString().trim();

				editingShop.shopName = name;
				editingShop.lat = latitude;
				editingShop.lng = longitude;
				editingShop.mapAddress = address;
				editingShop.describe = describe == null ? "" : describe;
				closeInputMethod();
				// The dialog shown here is the one the isDialogShowing check tests on later taps.
				DialogToast.showDialog(this, false, false, null);
				// A new logo is uploaded first through uploadCallback; without one, the current
				// logo URL is kept and the shop is saved directly.
				if (photoChanged && photoBytes != null && photoBytes.length > 0) {
					ShopManager.getInstance()
							.uploadImage(photoBytes, uploadCallback);
				} else {
					// shopInfo is dereferenced here, so this branch expects ShopManager to have
					// returned shop info in onCreate.
					editingShop.shopLogo = shopInfo.shopLogo;
					ShopManager.getInstance().updateShopInfo(editingShop,
							saveCallback);
				}
			}
			break;
		case R.id.shop_info_photo:// 选取头像
			closeInputMethod();
			if (photoDialog == null) {
				photoDialog = new PicturePickerDialog(this);
			}
			if (!photoDialog.isShowing()) {
				photoDialog.show();
			}
			break;
		case R.id.shop_info_address:// 选择地址
			if (CommonUtil.isNetworkAvailable(this)) {
				Intent intent = new Intent();
				intent.setClass(this, ShopAddressMapActivity.class);
				// The current location is passed to the map only when it is complete and both
				// coordinates are positive; otherwise the map opens without a preset point.
				if (shopInfo != null && shopInfo.mapAddress != null
						&& !"".equals(shopInfo.mapAddress) && (shopInfo.lng > 0)
						&& (shopInfo.lat > 0)) {
					intent.putExtra("lon", shopInfo.lng);
					intent.putExtra("lat", shopInfo.lat);
					intent.putExtra("name", shopInfo.shopName);
					intent.putExtra("address", shopInfo.mapAddress);
				}
				// Request code 2 brings the chosen address, lat and lon back to onActivityResult.
				startActivityForResult(intent, 2);
			}else{
				DialogToast.showToast(this, getString(R.string.shop_info_not_net_prompt));
			}
			break;
		}
	}

	/**
	 * Bottom sheet with take-photo, album and cancel entries; it also closes itself when the user
	 * touches above its area.
	 */
	class PicturePickerDialog extends AlertDialog {
		final ShopInfoActivity activity = ShopInfoActivity.this;
		// 点击此高度以上区域时窗口主动关闭
		private int dismissBelowY = 0;


		public PicturePickerDialog(Context context) {
			super(context, R.style.Dialog);
			this.setCanceledOnTouchOutside(true);
			// Everything above the bottom 170 dp of the screen counts as outside the dialog; for
			// example, a screen 1920 px tall at density 3 gives 1920 - 510 = 1410 px.
			dismissBelowY = displayMetrics.heightPixels
					- CommonUtil.dpToPx(context, 170.0F);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.choose_picture_layout);
			TextView btnPhoto = (TextView) findViewById(R.id.choose_picture_photo_graph);
			btnPhoto.setOnClickListener(new ShopInfoDialogConfirmListener(this));
			TextView gallery = (TextView) findViewById(R.id.choose_picture_photo_album);
			gallery.setOnClickListener(new PickPictureListener(this));
			TextView albumButton = (TextView) findViewById(R.id.choose_picture_photo_cancel);
			albumButton.setOnClickListener(new DialogDismissListener(this));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// 点击此高度以上区域时窗口主动关闭
			if (event.getRawY() < dismissBelowY) {
				this.dismiss();
			}
			// The touch is still passed on to AlertDialog, which also applies
			// setCanceledOnTouchOutside.
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled pick, photo or crop, are ignored, and
		// the logo and address stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相册
			case 0:
				try {
					// The gallery choice is read from SharedListHolder, not from the returned
					// intent, and only the first item's label is used as the file path.
					ArrayList<ConfigInfo> photos = SharedListHolder.getItems();
					if (photos != null && photos.size() > 0) {
						// photoChanged is set here, before the crop; onClick also needs photoBytes
						// before it uploads anything.
						photoChanged = true;
						photoPath = photos.get(0).getLabel();

						// crop by android
						Uri uri = Uri.fromFile(new File(photoPath));
						Intent intent = new Intent();

						// The system crop action is asked for a 1:1 crop scaled to 100 by 100 px
						// and returned inline as the data extra, which case 200 reads.
						intent.setAction("com.android.camera.action.CROP");
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("crop", "true");

						// aspectX aspectY 是宽高的比例
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);

						// outputX outputY 是裁剪图片宽高
						intent.putExtra("outputX", 100);
						intent.putExtra("outputY", 100);
						intent.putExtra("return-data", true);

						startActivityForResult(intent, 200);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 操作失败!请检查是否存在该图片
					DialogToast.showToast(this,
							getString(R.string.picture_select_prompt));
				}
				break;
			// 拍照
			case 3:
				try {
					if (capturePath != null && !"".equals(capturePath)) {
						// Only a path with a jpg or png extension, in upper or lower case, is
						// cropped; openCamera always builds a .jpg path, so its captures pass this
						// check.
						if (capturePath.contains(".jpg")
								|| capturePath.contains(".png")
								|| capturePath.contains(".PNG")
								|| capturePath.contains(".JPG")) {
							photoChanged = true;
							photoPath = capturePath;
							// crop by android
							Uri uri = Uri.fromFile(new File(photoPath));
							Intent intent = new Intent();

							intent.setAction("com.android.camera.action.CROP");
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("crop", "true");

							// aspectX aspectY 是宽高的比例
							intent.putExtra("aspectX", 1);
							intent.putExtra("aspectY", 1);

							// outputX outputY 是裁剪图片宽高
							intent.putExtra("outputX", 100);
							intent.putExtra("outputY", 100);
							intent.putExtra("return-data", true);

							startActivityForResult(intent, 200);

						} else {
							// 操作失败!请检查是否存在该图片
							DialogToast
									.showToast(this,
											getString(R.string.picture_select_prompt));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 操作失败!请检查是否存在该图片
					DialogToast.showToast(this,
							getString(R.string.picture_select_prompt));
				}
				break;
			// 地址
			case 2:
				if (data != null) {
					// Missing coordinates default to 0, which onClick later treats as no location
					// chosen.
					address = data.getStringExtra("address");
					latitude = data.getDoubleExtra("lat", 0);
					longitude = data.getDoubleExtra("lon", 0);
					addressView.setText(address);
				}
				break;
			case 200:// 图片裁剪返回
				// The stream is closed in finally whatever happens while the bitmap is handled.
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				try {
					// With return-data set, the cropped bitmap arrives as the data parcelable; a
					// null intent throws and ends in the catch with the prompt toast.
					Bitmap map = data.getParcelableExtra("data");  
					if (map != null && !map.isRecycled()) {
						// BitmapUtil.zoom with 10 produces the bitmap that is shown; the PNG bytes
						// below are taken from the unscaled crop, not from this bitmap.
						Bitmap roundBmp = BitmapUtil.zoom(map, 10);
						if (roundBmp != null && !roundBmp.isRecycled()) {
							BitmapDrawable bmpDraw = (BitmapDrawable) photoView
									.getDrawable();
							// getDrawable is cast to BitmapDrawable, so a drawable of any other
							// type throws and lands in the catch.
							Bitmap oldBmg = bmpDraw.getBitmap();
							// The foreground is only detached: its bitmap is the logo that the shared
							// image cache still holds for other screens, so it is not recycled.
							photoView.setImageBitmap(null);
							if (oldBmg != null && !oldBmg.isRecycled()) {
								oldBmg = null;
							}
							
							// 释放掉多余内存
							photoView.setBackgroundDrawable(null);
							// The previous background bitmap is recycled before the new one is
							// stored, so only one cropped bitmap is held at a time.
							if (photoBitmap != null && !photoBitmap.isRecycled()) {
								photoBitmap.recycle();
								photoBitmap = null;
							}
							photoBitmap = roundBmp;
							// The logo is shown as the background, and the foreground is cleared
							// so the loaded image does not cover it.
							photoView.setBackgroundDrawable(new BitmapDrawable(roundBmp));
							photoView.setImageBitmap(null);
							
							// PNG at quality 100 is lossless; these bytes are what onClick
							// uploads.
							map.compress(Bitmap.CompressFormat.PNG, 100, os);
							photoBytes = os.toByteArray();
						}else{
							DialogToast
							.showToast(this,getString(R.string.picture_select_prompt));
						}
						// The crop bitmap is recycled only after its bytes have been taken.
						map.recycle();
					}else{
						DialogToast
						.showToast(this,getString(R.string.picture_select_prompt));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// 操作失败!请检查是否存在该图片
					DialogToast.showToast(this,
							getString(R.string.picture_select_prompt));
				} finally {
					if (os != null)
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Starts the camera app with a new file in the camera directory as its output and keeps that
	 * path in capturePath for request code 3.
	 */
	final void openCamera() {
		try {

			// 自动生成文件夹，文件名
			File pathFile = new File(StoragePaths.getCameraDir());
			// The file name comes from the current time in this pattern; if a file with that name
			// already exists, it is deleted first.
			SimpleDateFormat sFormat = new SimpleDateFormat(
					"yyyyMMddhhmmssms",
					Locale.SIMPLIFIED_CHINESE);
			capturePath = pathFile.getAbsolutePath() + "/"
					+ sFormat.format(new Date()) + ".jpg";
			File file = new File(capturePath);

			if (file.isFile()) {
				file.delete();
			}
			Uri imageUri = Uri.fromFile(file);
			Intent intentcCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentcCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			startActivityForResult(intentcCamera, 3);

		} catch (ActivityNotFoundException e) {

			// A missing camera app is only logged, and capturePath already holds the new name.
			e.printStackTrace();

		}
	}

	/**
	 * Touches that no child view consumes close the keyboard before normal handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白处关闭键盘
		closeInputMethod();
		return super.onTouchEvent(event);
	}

	/**
	 * Both callbacks are created once with this activity and passed to ShopManager on every save.
	 */
	ResponseListener saveCallback = new ShopInfoEditCallback(this);
	MallRequestManager.GoodsUploadCallback uploadCallback = new ShopInfoUploadCallback(this);

}
