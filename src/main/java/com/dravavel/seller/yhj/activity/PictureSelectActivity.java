/*
 * Lets the user pick pictures from a grid, drawn either from the whole media store or from the
 * folder of one image chosen through the system content picker. onCreate reads the limits from the
 * launching intent and then chooses a path. A non-null "type" extra opens the picker first, and
 * its result is turned into a folder path that is passed to loadPictures. Otherwise loadPictures
 * runs at once with a null key. Loading runs on a background thread behind a progress dialog, and
 * the title shows the selected count against the remaining allowance.
 */
package com.dravavel.seller.yhj.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.PictureSelectAdapter;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog.SharedListHolder;
import com.dravavel.seller.yhj.activity.model.ConfigInfo;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.util.ArrayList;

public class PictureSelectActivity extends BaseActivity {
	String type = null;
	ArrayList<ConfigInfo> pictures = new ArrayList<ConfigInfo>();
	PictureSelectAdapter adapter;
	int totalCount;
	int remainingCount;
	int selectedCount;
	private DisplayMetrics metrics = new DisplayMetrics();
	int imageWidth;
	GridView pictureGrid;
	private TextView titleText;
	View.OnClickListener leftClickListener = new PictureToggleClickListener(this);
	private View.OnClickListener finishClickListener = new PictureConfirmClickListener(this);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Three equal cells across the screen after a 20 dp margin; e.g. if dpToPx returns 60, a
		// 1080 px wide screen gives (1080 - 60) / 3 = 340 px.
		imageWidth = (metrics.widthPixels - CommonUtil.dpToPx(this, 20.0f)) / 3;
		int count = getIntent().getIntExtra("count", 0);
		totalCount = getIntent().getIntExtra("total", 0);
		type = getIntent().getStringExtra("type");
		// Pictures still allowed are "total" minus the "count" already held, e.g. total 12 and
		// count 3 leave 9; a missing extra defaults to 0.
		remainingCount = totalCount - count;
		setContentView(R.layout.picture_select_layout);
		initViews();
		// instanceof is false for null, so any non-null "type" extra, even an empty one, goes
		// through the system picker.
		if(type instanceof String) {
			openImagePicker();
		}
		else {
			loadPictures(null);
		}
		// Clears the shared selection list so no list from an earlier selection remains when this
		// screen starts.
		SharedListHolder.setItems(null);
	}
	
	private void openImagePicker() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 0);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code does nothing here, leaving the activity open
		// with nothing loaded.
		if(requestCode == 0 && resultCode == RESULT_OK) {
			try {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				String mimeType = cr.getType(uri);
				String path = null;
				// A null data intent or a null MIME type throws here and ends in the catch below,
				// which shows the alert and finishes.
				if(mimeType.startsWith("image")) {
					Cursor cursor = cr.query(uri, new String[] {MediaStore.Images.Media.DATA},
							null, null, null);
					if(cursor.moveToFirst()) {
						path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						// keep only the folder of the chosen file
						String dir = path.substring(path.lastIndexOf("/"));
						path = path.replace(dir, "/");
						loadPictures(path);
					}
					// If the cursor has no row, no pictures are loaded and the activity stays
					// open.
					cursor.close();
				}
				else {
					DialogToast.showToast(this, getString(R.string.select_pic_alert));
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogToast.showToast(this, getString(R.string.select_pic_alert));
				finish();
			}
		}
	}

	private void initViews() {
		initTitleBar();
		pictureGrid = (GridView) findViewById(R.id.picture_select_gridview);
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		updateTitle();
		
		((LinearLayout)findViewById(R.id.title_left_btn)).
				setOnClickListener(new FinishClickListener(this));
		
		LinearLayout finish = (LinearLayout) findViewById(R.id.title_right_text_layout);
		finish.setVisibility(View.VISIBLE);
		View upload = findViewById(R.id.title_right_text_layout_image);
		upload.setVisibility(View.GONE);
		TextView text = (TextView) findViewById(R.id.title_right_text_layout_text);
		text.setText(R.string.finish);
		finish.setOnClickListener(finishClickListener);
	}

	final void updateTitle() {
		// Fills the select_picture format with e.g. "2/9": pictures selected so far over the
		// remaining allowance.
		String content = String.format(getString(R.string.select_picture), 
				selectedCount + "/" + remainingCount);
		titleText.setText(content);
	}
	
	ProgressDialog loadingDialog;
	Handler loadHandler = new PictureLoadHandler(this);
	private void loadPictures(String key) {
		// Kept in a package-visible field rather than a local, so it stays reachable after this
		// method returns.
		loadingDialog = ProgressDialog.show(this, null, "正在加载...");
		
		// Loading runs off the main thread; the key is either the folder path from the picker or
		// null.
		Thread t = new Thread(new ImageLoadTask(this, key));
		t.start();
	}


	Cursor queryImages(Uri uri)
    {
        // Returns every column of rows whose MIME type is JPEG or PNG, ordered by modification
        // date in SQL's default ascending order; the caller owns the cursor and must close it.
        return getContentResolver().query(uri, null, 
        		MediaStore.Images.Media.MIME_TYPE + "=? or "
        				+ MediaStore.Images.Media.MIME_TYPE + " =?", 
        		new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
    }
	
}
