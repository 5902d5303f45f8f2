package com.dravavel.seller.yhj.activity.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.LruCache;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.config.AppConfigManager;
import com.dravavel.seller.yhj.pos.network.ApiConfig;
import com.dravavel.seller.yhj.util.Logger;
import com.dravavel.seller.yhj.volley.Request;
import com.dravavel.seller.yhj.volley.RequestQueue;
import com.dravavel.seller.yhj.volley.toolbox.ImageLoader;
import com.dravavel.seller.yhj.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.c.a.b.DisplayImageOptions;
import com.c.a.b.ImageLoaderConfiguration;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.yeahka.android.lepos.device.YeahkaDevice;
import com.yeahka.mach.android.util.LocationManager;

import java.io.File;

/**
 * Process-wide Application. It keeps the instance returned by getInstance and lazily builds the
 * request queues and the bitmap memory cache.
 */
@SuppressLint("NewApi")
public class ApplicationController extends Application {

    private static ApplicationController instance;

    public static String volleyCacheName = "volley";

    public static String bitmapCacheName = "bitmap";

    public static boolean debugEnabled = false;

    private RequestQueue volleyQueue;

    private RequestQueue bitmapQueue;

    private ImageLoader.ImageCache imageCache;

    LruCache<String, Bitmap> bitmapLruCache;
    private YeahkaDevice device;

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the started-activity counter, so BaseActivity's front/back detection starts from
        // zero in this process.
        BaseActivity.startActivityCount = 0;
        // Set before the init calls below, so getInstance is non-null for everything that runs
        // after this line.
        instance = this;
        Logger.setEnabled(false);
        //初始化配置
        AppConfigManager.getInstance().init(this);
        // 初始化百度地图
        SDKInitializer.initialize(this);
        // 友盟
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        AnalyticsConfig.enableEncrypt(true);
        initDevice();
        //日志收集
        CrashHandler.getInstance().init(this);

        // 初始化api
        ApiConfig.setEnvironment(2);
        initImageLoader();
    }

    private void initDevice() {
        // This guard limits device and location setup to one run per controller.
        if (device == null) {
            YeahkaDevice.setDeviceType(3);
            device = YeahkaDevice.getInstance(this);
            LocationManager.initLocation(this, null);
        }
    }

    // 初始化
    private void initImageLoader() {
        // The image loader's disk cache lives under the external storage root, in
        // "/seller_aio/imgCache".
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).a(480, 800)
                .a(3)
                .b(3)
                .a()
                .a(new com.c.a.a.b.a.c(2 * 1024 * 1024))
                .c(2 * 1024 * 1024)
                .d(50 * 1024 * 1024).a(new com.c.a.a.a.b.c())
                .a(com.c.a.b.a.g.LIFO)
                .e(100)
                .a(new com.c.a.a.a.a.b(
                        new File(Environment.getExternalStorageDirectory()
                                + "/seller_aio/imgCache")))
                .a(createDisplayOptions())
                .a(new com.c.a.b.d.a(this, 5000, 30 * 1000))
                .b()
                .c();
        // Initialize ImageLoader with configuration.
        com.c.a.b.ImageLoader.a().a(config);
    }

    public DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .a(R.color.transparent_color).b(R.drawable.code_load_error)
                .c(R.drawable.code_load_error).b(true).c(true).d(true)
                .a(com.c.a.b.a.d.EXACTLY_STRETCHED).a(Bitmap.Config.RGB_565)
                .a(true).a(new com.c.a.b.c.c(20))
                .a(new com.c.a.b.c.b(100)).a();
        return options;

    }

    public static synchronized ApplicationController getInstance() {
        return instance;
    }

    private RequestQueue getVolleyQueue() {
        // Double-checked lazy creation. All three getters share the class lock, so building one
        // blocks the others.
        if (volleyQueue == null) {
            // lock on the class not on the field, this shouldn't be null
            // anywhere in the code after constructing the object once.
            synchronized (ApplicationController.class) {
                if (volleyQueue == null) {
                    volleyQueue = Volley.a(
                            getApplicationContext(), volleyCacheName);
                }
            }
        }
        return volleyQueue;
    }

    public RequestQueue getBitmapQueue() {
        if (bitmapQueue == null) {
            // lock on the class not on the field, this shouldn't be null
            // anywhere in the code after constructing the object once.
            synchronized (ApplicationController.class) {
                if (bitmapQueue == null) {
                    bitmapQueue = Volley.a(
                            getApplicationContext(), bitmapCacheName);
                    // The memory cache gets one sixth of the max heap in bytes. For example, a 192
                    // MB heap gives 201326592 / 6 = 33554432 bytes, a 32 MB cache.
                    final int maxMemory = (int) Runtime.getRuntime().maxMemory();
                    // Use 1/6th of the available memory for this memory cache.
                    final int cacheSize = maxMemory / 6;
                    // This also sets imageCache, so a later getImageCache keeps these objects. If
                    // getImageCache ran first, this replaces its cache and drops any bitmaps
                    // already stored.
                    bitmapLruCache = new AppLruCache(this, cacheSize);
                    imageCache = new AppBitmapCache(ApplicationController.this);
                }
            }
        }
        return bitmapQueue;
    }

    public ImageLoader.ImageCache getImageCache() {
        if (imageCache == null) {
            // lock on the class not on the field, this shouldn't be null
            // anywhere in the code after constructing the object once.
            synchronized (ApplicationController.class) {
                if (imageCache == null) {
                    final int maxMemory = (int) Runtime.getRuntime().maxMemory();
                    // Use 1/6th of the available memory for this memory cache.
                    final int cacheSize = maxMemory / 6;
                    bitmapLruCache = new MaxSizeLruCache(this, cacheSize);

                    imageCache = new MaxSizeBitmapCache(this);
                }
            }
        }
        return imageCache;
    }
    /**
     * Evicts only the memory bitmaps. The queues and the image loader's disk cache are not
     * touched.
     */
    public void clearImageCache(){
        try {
            if (bitmapLruCache!=null){
                bitmapLruCache.evictAll();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every request gets the same tag, overwriting any set by the caller. So
     * cancelAll("VolleyPatterns") cancels all of them.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        // set the default tag
        request.setTag("VolleyPatterns");

        getVolleyQueue().add(request);
        getVolleyQueue().start();

    }

    /**
     * Does nothing before the first request, since the queue is created lazily.
     */
    public void cancelAll(Object tag) {
        if (volleyQueue != null) {
            volleyQueue.cancelAll(tag);
        }
    }

}
