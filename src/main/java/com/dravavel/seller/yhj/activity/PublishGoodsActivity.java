/*
 * Collects the fields of a new goods listing (code, name, price, quantity, type and description)
 * and a draggable grid of photos whose last cell is a fixed add item. Photos arrive through
 * onActivityResult. Request 0 copies the labels held in SharedListHolder, and request 3 adds the
 * file that takePhoto asked the camera to write. Request 1 puts a scanned string into the code
 * field. Each add removes the add item, appends the photo and puts the add item back only while
 * fewer than maxPictures photos are held. The back key consults hasUnsavedContent before leaving,
 * and the chooser dialog's USB listener is removed in onDestroy.
 */
package com.dravavel.seller.yhj.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.PublishGoodsAdapter;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog.SharedListHolder;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.activity.dialog2.ListDialog;
import com.dravavel.seller.yhj.activity.model.ConfigInfo;
import com.dravavel.seller.yhj.activity.model.ItemInfo;
import com.dravavel.seller.yhj.activity.widget.DragGridView;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.Attachment;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.goods.bean.Option;
import com.dravavel.seller.yhj.storage.StoragePaths;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.UsbStatusWatcher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PublishGoodsActivity extends BaseActivity  {
	TextView typeView;
	EditText nameInput;
	EditText priceInput;
	EditText numInput;
	EditText codeInput;
	private ImageView scanButton;
	EditText describeInput;
	DragGridView dragGrid;
	private int gridCellWidth;
	private DisplayMetrics metrics = new DisplayMetrics();
	PublishGoodsAdapter photoAdapter;
	ItemInfo addItem;
	int screenHeight;
	/**
	 * Photo limit for the grid; the add item is appended only while the photo count is below this
	 * value.
	 */
	int maxPictures = 12;
	Option selectedGoods;
	GoodsItem goodsInfo;
	ArrayList<Option> options;
	int maxPrice = 1000000;
	boolean startedForResult = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		setContentView(R.layout.publish_goods_layout);
		// True only when the launcher passed "isStartActivityResult" as true; a missing extra
		// means false.
		startedForResult = getIntent().getBooleanExtra("isStartActivityResult", false);
		initViews();
		initAdapter();
	}

	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy() {
		// The chooser dialog and its USB listener may not exist, so the listener is removed only
		// if the dialog was built.
		if (chooseDialog != null) {
			UsbStatusWatcher.removeListener(chooseDialog.usbListener);
		}
		super.onDestroy();
	}

	private void initViews() {
		initTitleBar();
		dragGrid = (DragGridView) findViewById(R.id.publish_goods_draggridview);
		codeInput = (EditText) findViewById(R.id.publish_goods_code);
		scanButton = (ImageView) findViewById(R.id.publish_goods_scan_code);
		scanButton.setOnClickListener(scanClickListener);
		nameInput = (EditText) findViewById(R.id.publish_goods_name);
		priceInput = (EditText) findViewById(R.id.publish_goods_price);
		priceInput.addTextChangedListener(priceWatcher);
		numInput = (EditText) findViewById(R.id.publish_goods_num);
		typeView = (TextView) findViewById(R.id.publish_goods_type);
		typeView.setOnClickListener(typeClickListener);
		describeInput = (EditText) findViewById(R.id.publish_goods_describe);
	}
	
	private void initTitleBar() {		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.publish_goods);
		
		LinearLayout leftLayout = (LinearLayout)findViewById(R.id.title_left_btn);
		leftLayout.setOnClickListener(new PublishBackClickListener(this));
		
		LinearLayout rightLayout = (LinearLayout)findViewById(R.id.title_right_text_layout);
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(rightClickListener);
		
		TextView text = (TextView) findViewById(R.id.title_right_text_layout_text);
		text.setText(getString(R.string.finish));
	}

	private View.OnClickListener scanClickListener = new ZbarScanClickListener(this);
	private View.OnClickListener typeClickListener = new GoodsTypeClickListener(this);
	ListDialog tipDialog;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any code other than RESULT_OK are ignored, leaving the grid and fields
		// unchanged.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Null or empty means nothing was picked, and the grid is left as it is.
				ArrayList<ConfigInfo> selectedItems = SharedListHolder.getItems();
				if(selectedItems != null && selectedItems.size() > 0) {
					ArrayList<ItemInfo> items = photoAdapter.getGoods();
					for(ConfigInfo ci : selectedItems) {
						ItemInfo item = new ItemInfo();
						item.setName(ci.getLabel());
						// Disabled marks a real photo, and hasUnsavedContent counts these; the add
						// item stays enabled.
						item.setEnabled(false);
						// Removing the add item before each append keeps it out of the middle;
						// after the first pass the remove finds nothing and does nothing.
						items.remove(addItem);
						items.add(item);
					}
					// E.g. 10 photos plus one pick makes 11, which is below 12, so the add item
					// returns as the 12th cell; with 12 photos it stays off.
					if(items.size() < maxPictures) {
						items.add(addItem);
						// Kept in step with whether addItem is currently in the list.
						dragGrid.setContainAddBtn(true);
					} else {
				    	dragGrid.setContainAddBtn(false);
					}
					photoAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				// Request 1 carries the scanned text under "result"; a null value leaves the code
				// field untouched.
				String result = data.getStringExtra("result");
				if(result != null) {
					codeInput.setText(result);
				}
				break;
			case 3:
				// photoPath is set by takePhoto before the camera starts; null or empty means no
				// capture was prepared.
				if(photoPath != null && !"".equals(photoPath)) {
					// Only the exact-case suffixes .jpg, .png, .PNG and .JPG found anywhere in the
					// path pass; takePhoto always names its file with .png.
					if(photoPath.contains(".jpg") 
							|| photoPath.contains(".png")
							|| photoPath.contains(".PNG")
							|| photoPath.contains(".JPG")) {
						ArrayList<ItemInfo> items = photoAdapter.getGoods();
						ItemInfo item = new ItemInfo();
						item.setName(photoPath);
						item.setEnabled(false);
						items.remove(addItem);
						items.add(item);
						if(items.size() < maxPictures) {
							items.add(addItem);
							dragGrid.setContainAddBtn(true);
						} else {
					    	dragGrid.setContainAddBtn(false);
						}
						photoAdapter.notifyDataSetChanged();
					}
					else {
						DialogToast.showToast(this, getString(R.string.picture_select_prompt));
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Typed as a goods-type callback; the field name does not describe what it holds.
	 */
	MallRequestManager.GoodsTypeCallback priceChangeListener = new GoodsTypeLoadCallback(this);
	AdapterView.OnItemClickListener onItemClickListener = new GoodsTypeItemClickListener(this);
	private View.OnClickListener rightClickListener = new PublishGoodsClickListener(this);
	
	private void initAdapter() {
		addItem = new ItemInfo();
		addItem.setEnabled(true);
		// count carries the drawable id of the add icon rather than a number for this item.
		addItem.setCount(R.drawable.add_photo);
		screenHeight = metrics.heightPixels;
		// Four equal cells across the width after 70 dp of margins; e.g. if dpToPx gives 210 on a
		// 1080 px screen, (1080 - 210) / 4 = 217, with the half pixel dropped by integer division.
		gridCellWidth = (metrics.widthPixels - CommonUtil.dpToPx(this, 70.0f)) / 4;
		photoAdapter = new PublishGoodsAdapter(this, gridCellWidth, photoClickListener, dragGrid);
		// The grid starts with only the add item, matching setContainAddBtn(true) below.
		photoAdapter.addGoods(addItem);
		dragGrid.setContainAddBtn(true);
		dragGrid.setAdapter(photoAdapter);
		dragGrid.setOnItemClickListener(new ImageItemClickListener(this));
		dragGrid.setOnTouchListener(new CloseInputTouchListener(this));
	}
	
	class ChoosePictureDialog extends AlertDialog {
		final PublishGoodsActivity activity = PublishGoodsActivity.this;
		int mode = 0;
		UsbStatusWatcher.Listener usbListener;
		
		public ChoosePictureDialog(Context context) {
			super(context, R.style.Dialog);
			setCanceledOnTouchOutside(true);
			// Touches above this line dismiss the dialog; e.g. a 1920 px tall screen with dpToPx
			// giving 510 sets it at 1410, so only touches in the bottom strip keep the dialog
			// open.
			topBoundary = metrics.heightPixels - CommonUtil.dpToPx(context, 170.0f);
		}
		
		public void setMode(int mode) {
			this.mode = mode;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.choose_picture_layout);
			
			TextView photograph = (TextView) findViewById(R.id.choose_picture_photo_graph);
			photograph.setOnClickListener(new PublishDialogConfirmListener(this));
			
			TextView album = (TextView) findViewById(R.id.choose_picture_photo_album);
			album.setOnClickListener(new PublishDialogAlbumListener(this));
			
			TextView usb = (TextView) findViewById(R.id.choose_picture_usb);
			// The USB entry becomes visible only when /mnt/usb_storage2/ exists as a directory at
			// creation; PublishDialogUsbListener is given the same view.
			if(hasUsbStorage()) {
				usb.setVisibility(View.VISIBLE);
			}
			usbListener = new PublishDialogUsbListener(this, usb);
			// Registered with the application context and removed in the activity's onDestroy,
			// which reaches it through the usbListener field.
			UsbStatusWatcher.addListener(getApplicationContext(), usbListener);
			usb.setOnClickListener(new PublishDialogStorageListener(this));
			
			TextView cancel = (TextView) findViewById(R.id.choose_picture_photo_cancel);
			cancel.setOnClickListener(new PublishDialogCancelListener(this));
		}
		
		private int topBoundary = 0;
		
		public boolean onTouchEvent(MotionEvent event) {
			// getRawY is in screen coordinates, matching topBoundary, which is measured from the
			// top of the screen.
			if(event.getRawY() < topBoundary) {
				dismiss();
			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Field names and types do not match here: this field holds a create callback and the next one
	 * an upload callback.
	 */
	MallRequestManager.GoodsCreateCallback pictureChangeListener = new PublishUploadCallback(this);
	MallRequestManager.GoodsUploadCallback typeSelectListener = new PublishResultCallback(this);

	private View.OnClickListener photoClickListener = new ImageRemoveClickListener(this);
	private TextWatcher priceWatcher = new PriceTextWatcher(this);
	private String defaultText = "";
	boolean hasChanged = false;

	/**
	 * True if the grid holds any photo, any text field has non-blank text, or a type is chosen;
	 * the checks run code, name, price, quantity, type, then description, and stop at the first
	 * hit.
	 */
	final boolean hasUnsavedContent() {
		// Only the size of this list is used; each empty Attachment stands for one disabled grid
		// item.
		ArrayList<Attachment> pictures = new ArrayList<Attachment>();
		ArrayList<ItemInfo> items = photoAdapter.getGoods();
		if(items != null && items.size() > 0) {
			for(ItemInfo item : items) {
				if(!item.isEnabled()) {
					pictures.add(new Attachment());
				}
			}
		}
		if(pictures.size() > 0) {
			return true;
		}
		else {
			// trim makes whitespace-only input count as empty.
			String text = codeInput.getText().toString().trim();
			if(text == null || "".equals(text)) {
				text = nameInput.getText().toString().trim();
				if(text == null || "".equals(text)) {
					text = priceInput.getText().toString().trim();
					if(text == null || "".equals(text)) {
						text = numInput.getText().toString().trim();
						if(text == null || "".equals(text)) {
							// A chosen type counts as content even when every text field is blank.
							if(selectedGoods != null) {
								return true;
							}
							else {
								text = describeInput.getText().toString().trim();
								if(text == null || "".equals(text)) {
									return false;
								}
								else {
									return true;
								}
							}
						}
						else {
							return true;
						}
					}
					else {
						return true;
					}
				}
				else {
					return true;
				}
			}
			else {
				return true;
			}
		}
	}

	int selectedIndex = 0;
	ChoosePictureDialog chooseDialog;
	int uploadCount = 0;
	private String photoPath;
	int retryCount = 0;
	int pageIndex = 0;
	
	final void takePhoto() {
		try {
			File folder = new File(StoragePaths.getCameraDir());
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyyMMddhhmmssms", Locale.SIMPLIFIED_CHINESE);
			// The file goes in the camera folder from StoragePaths, with a name built from the
			// current time and a .png suffix; the path stays in the field for the request 3
			// result.
			photoPath = folder.getAbsolutePath() + "/" + format.format(new Date()) + ".png";
			File file = new File(photoPath);
			// Any existing file at that path is deleted so the camera writes to a fresh file.
			if(file.isFile()) {
				file.delete();
			}
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					uri);
			// The size limit is 1 * 1024 * 1024 = 1,048,576 bytes.
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1 * 1024 * 1024);
			startActivityForResult(intent, 3);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	private boolean hasUsbStorage() {
		File file = new File("/mnt/usb_storage2/");
		return file.isDirectory();
	}
	
	DoubleButtonDialog exitDialog;
	private View.OnClickListener confirmClickListener = new DialogConfirmClickListener(this);
	private View.OnClickListener cancelClickListener = new DialogDismissClickListener(this);
	
	final void showExitConfirm() {
		// The dialog is built once and reused, and the isShowing guard keeps a repeated call from
		// calling show again.
		if(exitDialog == null) {
			exitDialog = new DoubleButtonDialog(
					this, getString(R.string.publish_goods_back_prompt),
					confirmClickListener, cancelClickListener);
		}
		if(!exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with nothing entered gets the default handling. With content present, it closes an
		// open picture chooser or otherwise asks to confirm leaving, and consumes the key either
		// way.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedContent()) {
			if (chooseDialog != null && chooseDialog.isShowing()) {
				chooseDialog.dismiss();
			} else {
				showExitConfirm();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
