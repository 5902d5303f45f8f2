/*
 * Settings tab: rows open the user and shop info screens, clear the cache, check for a new version
 * and log out. Dialog buttons and request results are handled by small listener classes in this
 * package. Those classes reach back into the package-visible fields clearCacheDialog, updateDialog
 * and updateUrl, and into updateCacheSize, getCacheRoot and deleteRecursively. The cache size is
 * summed from two folders under getCacheRoot. The about row and the exit button each show a
 * progress dialog that their callbacks close.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.ShopInfoActivity;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.activity.user.UserInfoActivity;
import com.dravavel.seller.yhj.data.app.AppInfoHelper;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.io.File;

/**
 * 设置Fragment
 *
 */
public class SettingFragment extends BaseFragment implements android.view.View.OnClickListener {
	
	private View rootView;
	/**
	 * cacheDir holds the Volley cache folder and externalCacheDir the bitmap cache folder; both
	 * sit under the same getCacheRoot folder and are set once in onCreate.
	 */
	private File cacheDir, externalCacheDir;
	
	//以下为个人中心布局相关
	private RelativeLayout userInfoLayout, shopInfoLayout, clearCacheLayout, aboutLayout;//用户信息布局、门店信息布局、清除缓存布局、关于布局
	private Button exitButton;//退出按钮
	private TextView cacheSizeText, aboutVersionText;//清除缓存、关于信息文本
	/**
	 * Created with the fragment and reused by the lazily built clear-cache dialog.
	 */
	private View.OnClickListener clearConfirmListener = new ClearCacheConfirmListener(this),
		clearCancelListener = new ClearCacheCancelListener(this);//清除缓存提示框确认取消事件
	private AppInfoHelper.Callback versionCallback = new VersionCallbackListener(this);//版本信息回调
	private View.OnClickListener updateConfirmListener = new UpdateConfirmListener(this),
		updateCancelListener = new UpdateCancelListener(this);//更新提示框确认取消事件
	private AccountApi.ResultCallback logoutCallback = new LogoutResultCallback(this);//退出登录回调
	/** 清除缓存提示框 */
	Dialog clearCacheDialog;
	/** 检测到新版本提示框 */
	Dialog updateDialog;
	/** 新版下载地址 */
	String updateUrl;
	
	/**
	 * 删除缓存文件
	 * @param file
	 * @return
	 */
	static boolean deleteRecursively(File file) {
		boolean result = true;
		// Depth-first: a directory's children go before the directory, since File.delete removes
		// only empty directories; a missing path skips the loop, and delete then returns false.
		if (file != null && file.exists() && file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				result = deleteRecursively(new File(file, children[i]));
				// Stops at the first child that cannot be deleted, leaving the rest of the tree
				// and the parent in place.
				if (!result) {
					return result;
				}
			}
		}
		// The only step for a plain file; for a directory it succeeds only once every child is
		// gone.
		result = file.delete();
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //获取缓存文件
        cacheDir = new File(getCacheRoot(ApplicationController.getInstance()),
        		ApplicationController.volleyCacheName);
        // Resolved once per fragment creation; the clear action resolves the same names again each
        // time it runs.
        externalCacheDir = new File(getCacheRoot(ApplicationController.getInstance()),
        		ApplicationController.bitmapCacheName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tree is built once, but refreshVersionText below runs on every onCreateView, so the
		// cache size and version are redrawn whenever the view is shown again.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.setting_fragment_layout, null);
			initViews(rootView);
		}
		//刷新页面显示信息
		refreshVersionText();
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件
	 * @param container
	 */
	private void initViews(View container) {
		initTitleBar(container);
		//初始化个人中心布局
		userInfoLayout = (RelativeLayout)container.findViewById(R.id.setting_user_info_layout);//用户信息布局
		userInfoLayout.setOnClickListener(this);
		shopInfoLayout = (RelativeLayout)container.findViewById(R.id.setting_shop_info_layout);//门店信息布局
		shopInfoLayout.setOnClickListener(this);
		clearCacheLayout = (RelativeLayout)container.findViewById(R.id.setting_clear_cache_layout);//清除缓存布局
		clearCacheLayout.setOnClickListener(this);
		cacheSizeText = (TextView)container.findViewById(R.id.setting_cache_size);//缓存大小信息文本
		aboutLayout = (RelativeLayout)container.findViewById(R.id.setting_about_layout);//关于布局
		aboutLayout.setOnClickListener(this);
		aboutVersionText = (TextView)container.findViewById(R.id.setting_about_text);//版本信息文本
		exitButton = (Button)container.findViewById(R.id.setting_exit_btn);//退出
		exitButton.setOnClickListener(this);
	}
	
	/**
	 * 初始化标题栏
	 * @param container
	 */
	private void initTitleBar(View container){
		TextView titleText = (TextView)container.findViewById(R.id.title_text);//标题文本
		titleText.setText(R.string.setting);
		LinearLayout titleLeftBtn = (LinearLayout)container.findViewById(R.id.title_left_btn);//标题栏左按钮
		titleLeftBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 刷新版本信息文本
	 */
	private void refreshVersionText(){
		//清除缓存、版本信息
		updateCacheSize();
		String versionName = AppInfoHelper.getInstance().getVersionName(getActivity());//获取程序版本
		// An empty or null name leaves the text unchanged; otherwise 1.2.0 shows as v1.2.0.
		if(versionName != null && !"".equals(versionName)){
			aboutVersionText.setText("v" + versionName);
		}
	}
	
	/**
	 * 页面点击响应事件
	 */
	@Override
	public void onClick(View view) {
		try{
			Intent intent = new Intent();
			switch(view.getId()){
			case R.id.setting_user_info_layout://用户信息布局
				intent.setClass(getActivity(), UserInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_shop_info_layout://门店信息布局
				intent.setClass(getActivity(), ShopInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_clear_cache_layout://清除缓存布局
				// Built on first use and then reused; the isShowing check below stops a second tap
				// from showing it twice.
				if(clearCacheDialog == null){
					clearCacheDialog = new DoubleButtonDialog(getActivity(), 
							getString(R.string.setting_clear_cache_promot), clearConfirmListener, clearCancelListener);
				}
				if(!clearCacheDialog.isShowing()){
					clearCacheDialog.show();
				}
				break;
			case R.id.setting_about_layout://关于：检查新版本
				// Repeat taps are ignored while any progress dialog is up, so only one version
				// check runs at a time; VersionCallbackListener closes the dialog.
				if(!DialogToast.isDialogShowing()){
					DialogToast.showDialog(getActivity(), false, false, null);
					AppInfoHelper.getInstance().checkVersion(getActivity(), versionCallback);
				}
				break;
			case R.id.setting_exit_btn://退出
				// Same guard for logout; LogoutResultCallback closes the dialog.
				if(!DialogToast.isDialogShowing()){//退出
					DialogToast.showDialog(getActivity(), false, false, null);
					AccountApi.getInstance().logout(logoutCallback);
				}
				break;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取缓存根目录
	 * @param context
	 * @return
	 */
    String getCacheRoot(Context context){
    	String rootPath = null;
    	// External cache is used when storage is mounted or built in and its cache folder is
    	// available; otherwise the internal cache is used. The size text and the clear action both
    	// resolve folders through this method, so they point at the same places.
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
    		File externalDir = context.getExternalCacheDir();
    		rootPath = externalDir != null ? externalDir.getPath() : context.getCacheDir().getPath();
        }
        else{
        	rootPath = context.getCacheDir().getPath();
        }
    	return rootPath;
    }

	/**
	 * 更新缓存大小信息
	 */
	final void updateCacheSize(){
		try{
			// Folders that are missing add nothing; e.g. 2048 bytes of Volley files plus 4096
			// bytes of images give 6144 before CommonUtil.formatFileSize.
			long size = 0;
			if(cacheDir.exists()){//Volley缓存文件
				size += calculateSize(cacheDir);
			}
			if(externalCacheDir.exists()){//图片缓存文件
				size += calculateSize(externalCacheDir);
			}
			cacheSizeText.setText(CommonUtil.formatFileSize(size));//更新缓存大小信息
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 求文件或目录所占空间
	 * @param file
	 * @return
	 */
	private long calculateSize(File file){
		long result = 0;
		// A file counts its length and a directory sums its children recursively; a null listFiles
		// result, as for an unreadable folder, adds nothing.
		if(file.isFile()){
			result = file.length();
		}
		else{
			File[] files = file.listFiles();
			if(files != null){
				File curFile = null;
				for(int i=0; i<files.length; i++){
					curFile = files[i];
					result += calculateSize(curFile);
				}
			}
		}
		return result;
	}

}
