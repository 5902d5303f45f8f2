/*
 * Does startup preparation for StartActivity, then posts StartNavigateRunnable to the UI thread.
 * It first runs the native Mini_Init: a result of 1 turns on debugEnabled, and otherwise a tablet
 * exactly 768 pixels wide stops startup. It then cancels pending requests, clears the image cache
 * and two cache folders, and resets the cached profile, shop and goods list. After that it
 * prepares storage, reads the saved session and records the version code. The root directory and
 * session are passed on for navigation.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.data.app.AppInfoHelper;
import com.dravavel.seller.yhj.api.callback.IntHolder;
import com.dravavel.seller.yhj.jni.JniUtil;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.account.auth.SessionManager;
import com.dravavel.seller.yhj.data.info.AccountResponse;
import com.dravavel.seller.yhj.data.info.ContactInfo;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.storage.StoragePaths;
import com.dravavel.seller.yhj.storage.VersionStore;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;

class StartInitRunnable implements Runnable {
    final StartActivity activity;

    StartInitRunnable(StartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // A result other than 1 continues normally unless the device is a tablet exactly 768 px
        // wide; a 1024 px tablet, for example, continues.
        if (JniUtil.jniMethod.Mini_Init() == 1) {
            ApplicationController.debugEnabled = true;
        } else if (CommonUtil.isTablet(activity) && activity.displayMetrics.widthPixels == 768) {
            // SDK init failed on a 768px-wide tablet: report and quit
            activity.runOnUiThread(new InitFailedRunnable(this));
            BaseActivity.ExitAllActivity(true);
            return;
        }
        // Requests with this tag are cancelled before the caches and the cached state are cleared.
        ApplicationController.getInstance().cancelAll("VolleyPatterns");
        ApplicationController.getInstance().clearImageCache();
        StartActivity.deleteRecursively(new File(activity.getCacheDirPath(ApplicationController.getInstance()), ApplicationController.volleyCacheName));
        StartActivity.deleteRecursively(new File(activity.getCacheDirPath(ApplicationController.getInstance()), ApplicationController.bitmapCacheName));
        activity.measureCache();
        SessionManager.getInstance().setProfile((AccountResponse) null);
        ShopManager.getInstance().setShopInfo((ShopInfo) null);
        MallRequestManager.getInstance().setGoodsList((ArrayList) null);
        StoragePaths.getBrandDir();
        ContactInfo account = AccountApi.getInstance().getSession();
        String rootDir = StoragePaths.initRootPath();
        // The version is stored only when the root path is non-empty. When it is null or empty,
        // the saved version is left as it is and navigation exits.
        if (rootDir != null && !"".equals(rootDir)) {
            IntHolder version = VersionStore.loadVersion(activity);
            int versionCode = AppInfoHelper.getInstance().getVersionCode(activity);
            // The version is written only when it changes: a saved 12 with a current 13 stores 13,
            // and a match writes nothing.
            if (versionCode != version.value) {
                version.value = versionCode;
                VersionStore.saveVersion(activity, version);
            }
        }
        activity.runOnUiThread(new StartNavigateRunnable(this, rootDir, account));
    }
}
