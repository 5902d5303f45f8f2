/*
 * Builds file paths under a storage root. The root is external storage when it is mounted, and the
 * app's files directory otherwise. initRootPath sets rootDir and rootPath. The directory getters
 * call it only while rootPath is still null, so they keep the first root chosen. The getters
 * create missing directories with mkdirs before returning.
 */
package com.dravavel.seller.yhj.storage;

import android.os.Environment;

import com.dravavel.seller.yhj.activity.base.ApplicationController;

import java.io.File;

public class StoragePaths {

	public static String separator = "/";
	/**
	 * null until initRootPath runs; the getters use a null value as the signal to set up the root.
	 */
	public static String rootPath = null;
	public static File rootDir = null;
	public static int limit = 20;
	
	public static String appFolderName = "kjzf_seller_aio";
	public static String albumFolderName = "DCIM";
	public static String cameraFolderName = "Camera";
	
	public static String brandFolderName = "acmepay";
	public static String pictureFolderName = "picture";

	/**
	 * The root is chosen again on each call. Because of this, a call made after a mount change can
	 * switch rootPath between external storage and the app's files directory.
	 */
	public static String initRootPath() {
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			rootDir = android.os.Environment.getExternalStorageDirectory();
		} else {
			rootDir = ApplicationController.getInstance().getFilesDir();
		}
		rootPath = rootDir.getPath();
		
		return rootPath;
	}
	
	/**
	 * Returns "<root>/DCIM/Camera". The path is returned even if mkdirs fails.
	 */
	public static String getCameraDir() {
		if (rootPath == null) {
			initRootPath();
		}
		
		File dir = new File(rootPath + separator + albumFolderName + separator + cameraFolderName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		return rootPath + separator + albumFolderName + separator + cameraFolderName;
	}
	
	/**
	 * 获取应用图片空间目录(如果没有相关目录，则创建)
	 */
	public static File getBrandDir() {
		// Stays null only if an exception is thrown before the File is built. A failed mkdirs
		// still returns the File.
		File brandDir = null;
		try {
			if (rootPath == null) {
				initRootPath();
			}
			
			// 创建图片空间目录
			brandDir = new File(rootPath + separator + brandFolderName);
			if (!brandDir.exists()) {
				brandDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return brandDir;
	}
	
	/**
	 * 获取应用图片目录(如果没有相关目录，则创建)
	 */
	public static File getPictureDir() {
		// Creates "<root>/acmepay" first and then "<root>/acmepay/picture". Exceptions are
		// printed, and the result may then be null.
		File picDir = null;
		try {
			if (rootPath == null) {
				initRootPath();
			}
			
			// 创建图片空间目录
			File brandDir = new File(rootPath + separator + brandFolderName);
			if (!brandDir.exists()) {
				brandDir.mkdirs();
			}
			
			// 创建图片目录
			picDir = new File(rootPath + separator + brandFolderName + separator + pictureFolderName);
			if (!picDir.exists()) {
				picDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return picDir;
	}
}
