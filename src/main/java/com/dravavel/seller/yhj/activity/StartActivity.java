/*
 * Launch screen that shows the app version, registers a push notification receiver and starts
 * StartInitRunnable on a new background thread each time it resumes. The receiver listens for the
 * SHOW_NOTIFICATION action and is unregistered in onDestroy. measureCache adds up the sizes of the
 * Volley and bitmap cache folders through folderSize, and getCacheDirPath picks the directory that
 * holds them.
 */
package com.dravavel.seller.yhj.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.data.app.AppInfoHelper;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.broadcast.PushBroadCastReceiver;
import com.dravavel.seller.yhj.util.Logger;

import java.io.File;

/**
 * 此类进入应用后的首页面
 * 
 */
@SuppressLint("NewApi")
public class StartActivity extends BaseActivity {
	DisplayMetrics displayMetrics = new DisplayMetrics();
	ShopManager.ShopInfoListener configCallback = new StartLoginCallback(this);

	public PushBroadCastReceiver pushReceiver;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.start_layout);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Logger.log("displayMetrics:" + displayMetrics.widthPixels + "---"
				+ displayMetrics.heightPixels);

		TextView version = (TextView) findViewById(R.id.start_version);
		version.setText("version v"
				+ AppInfoHelper.getInstance().getVersionName(this));

		// The null check stops the receiver from being registered twice in one instance.
		if (pushReceiver == null) {
			pushReceiver = new PushBroadCastReceiver();
			IntentFilter filter = new IntentFilter(
					"org.androidpn.client.SHOW_NOTIFICATION");
			registerReceiver(pushReceiver, filter);
			Logger.log("注册推送广播---------------");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread starts on every resume, so coming back to this screen runs the start-up
		// work again.
		new Thread(new StartInitRunnable(this)).start();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides any progress dialog when the screen goes into the background.
		DialogToast.dismissDialog();
	}

	@Override
	protected void onDestroy() {
		// The unregister call is wrapped so that an exception from it cannot stop teardown.
		try {
			if (pushReceiver != null) {
				unregisterReceiver(pushReceiver);
				Logger.log("注销推送广播========================");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	final void measureCache() {
		long volleySize, bitmapSize, size;
		volleySize = 0;
		bitmapSize = 0;
		size = 0;
		try {
			File cacheFile = new File(getCacheDirPath(ApplicationController
					.getInstance()), ApplicationController.volleyCacheName);
			File bitmapFile = new File(getCacheDirPath(ApplicationController
					.getInstance()), ApplicationController.bitmapCacheName);

			if (cacheFile.exists()) {
				volleySize = folderSize(cacheFile);
				size += volleySize;
			}
			if (bitmapFile.exists()) {
				bitmapSize = folderSize(bitmapFile);
				size += bitmapSize;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Recurses through subfolders and adds up file lengths; listFiles returns null for an
	 * unreadable folder, which counts as 0. For example, files of 100 and 200 bytes plus a
	 * subfolder holding 50 give 350.
	 */
	private long folderSize(File directory) {
		long length = 0;
		if (directory.isFile())
			length += directory.length();
		else {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					length += folderSize(file);
				}
			}
		}

		return length;
	}

	/**
	 * Deletes the children depth-first and returns false at the first failure, because a directory
	 * can only be deleted once it is empty.
	 */
	static boolean deleteRecursively(File f) {
		if (f != null && f.exists() && f.isDirectory()) {
			String[] children = f.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(f,
						children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return f.delete();
	}

	final String getCacheDirPath(Context context) {
		// The external cache is used when storage is mounted or is not removable; otherwise the
		// internal cache directory is used.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable() ? context
				.getExternalCacheDir().getPath() : context
				.getCacheDir().getPath();
	}

}
