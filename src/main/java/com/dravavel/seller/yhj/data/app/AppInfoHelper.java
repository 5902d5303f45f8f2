/*
 * Gives the app's version code and name, cached in static fields, through a lazily created
 * singleton. It also checks a server URL for a newer version and opens a URL in a viewer app.
 * checkVersion passes the current version code to a VersionCheckListener, which serves as both the
 * success and the error listener. The request goes out through the application's request queue.
 */
package com.dravavel.seller.yhj.data.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.data.app.model.InfoRecord;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

public class AppInfoHelper {

	/**
	 * -1 means not loaded yet. A failed lookup leaves it at -1, so the next call tries again.
	 */
	private static int versionCode = -1;
	/**
	 * Empty means not loaded yet.
	 */
	private static String versionName = "";
	private static boolean isInited = false;
	
	private static AppInfoHelper mInstance;

	public static AppInfoHelper getInstance() {
		if (null == mInstance) {
			// Double-checked: the second null test stops two threads that both passed the first
			// test from each creating an instance.
			synchronized ("lock") {
				if (null == mInstance) {
					mInstance = new AppInfoHelper();
				}
			}
		}
		return mInstance;
	}
	
	public int getVersionCode(Context context) {
		if (versionCode == -1) {
			try {
				versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return versionCode;
	}

	public String getVersionName(Context context) {
		if (versionName == null || "".equals(versionName)) {
			try {
				// Appending "" turns a null versionName into the text "null", so the value is not
				// fetched again.
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return versionName;
	}

    public interface Callback {
    	/** info: the newer version (tag = url, title = "MUST" when forced, idNo = text), null when this one is newest; error: why the check failed. */
    	void onResult(InfoRecord info, String error);
    }

    /** Asks VERSION_URL for the newest version and compares its code with this app's. */
    public void checkVersion(Context context, Callback callback) {
    	VersionCheckListener listener = new VersionCheckListener(getVersionCode(context), callback);
    	MapParamsRequest request = new MapParamsRequest(0, ApiUrls.VERSION_URL, listener, listener);
    	// Caching is off, so every check asks the server.
    	request.setShouldCache(false);
    	ApplicationController.getInstance().addToRequestQueue(request);
    }
    
    /**
     * Opens the URL with ACTION_VIEW. If that throws, for example because no app can handle it,
     * the no_browser toast is shown. A failure of the toast itself is printed.
     */
    public void openUrl(String url, Context context) {
    	try {
	    	Uri uri = Uri.parse(url);
	    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri); 
	    	context.startActivity(intent); 
    	} catch(Exception e) {
    		try {
    			DialogToast.showToast(context, context.getResources().getString(R.string.no_browser));
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    }
}
