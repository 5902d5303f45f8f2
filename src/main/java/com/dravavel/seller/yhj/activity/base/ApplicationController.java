/*
 * Application object whose onCreate runs the startup sequence: config, map and analytics SDKs,
 * card device, crash handler, API environment, then Universal Image Loader. It publishes itself
 * through getInstance. It also owns two lazily built Volley queues and the bitmap LRU map that
 * AppBitmapCache and MaxSizeBitmapCache read and write. getBitmapQueue rebuilds that map and its
 * adapter even when getImageCache made them first. getImageCache leaves them alone once either
 * method has set the adapter. Both adapters read the field on every call, so they always see the
 * newest map.
 */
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dravavel.seller.yhj.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.yeahka.android.lepos.device.YeahkaDevice;
import com.yeahka.mach.android.util.LocationManager;

import java.io.File;

@SuppressLint("NewApi")
public class ApplicationController extends Application {

    private static ApplicationController instance;

    public static String volleyCacheName = "volley";

    public static String bitmapCacheName = "bitmap";

    public static boolean debugEnabled = false;

    private RequestQueue volleyQueue;

    private RequestQueue bitmapQueue;

    private ImageLoader.ImageCache imageCache;

    /**
     * Package-visible so the two ImageCache adapters can reach it; it is null until getBitmapQueue
     * or getImageCache runs, which clearImageCache allows for.
     */
    LruCache<String, Bitmap> bitmapLruCache;
    private YeahkaDevice device;

    @Override
    public void onCreate() {
        super.onCreate();
        // The started-activity counter is static, so it is zeroed when the application is created,
        // before any BaseActivity.onStart counts.
        BaseActivity.startActivityCount = 0;
        // Published before the SDK and crash-handler setup below, so getInstance returns this
        // object from here on.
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
        // The null check makes the device and location setup run once per application object;
        // later calls leave it alone.
        if (device == null) {
            YeahkaDevice.setDeviceType(3);
            device = YeahkaDevice.getInstance(this);
            LocationManager.initLocation(this, null);
        }
    }

    // 初始化
    private void initImageLoader() {
        // Three worker threads in LIFO order, so the most recently requested image loads first.
        // There is 2 * 1024 * 1024 = 2097152 bytes of memory cache. Disk files go under
        // seller_aio/imgCache on external storage, named by an MD5 hash of the URI. Downloads time
        // out after 5000 ms to connect and 30000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(
                        new File(Environment.getExternalStorageDirectory()
                                + "/seller_aio/imgCache")))
                .defaultDisplayImageOptions(createDisplayOptions())
                .imageDownloader(new BaseImageDownloader(this, 5000, 30 * 1000))
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    public DisplayImageOptions createDisplayOptions() {
        // Defaults for every display call: transparent colour while loading, and the load-error
        // drawable for an empty URI or a failure. Images are cached in memory and on disk,
        // stretched exactly to the view, and decoded as RGB_565 at two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent_color).showImageForEmptyUri(R.drawable.code_load_error)
                .showImageOnFail(R.drawable.code_load_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100)).build();
        return options;

    }

    public static synchronized ApplicationController getInstance() {
        return instance;
    }

    private RequestQueue getVolleyQueue() {
        // Double-checked: the unlocked test skips the lock once the queue exists, and the second
        // test inside the lock stops two threads that both saw null from building two queues.
        if (volleyQueue == null) {
            // lock on the class not on the field, this shouldn't be null
            // anywhere in the code after constructing the object once.
            synchronized (ApplicationController.class) {
                if (volleyQueue == null) {
                    volleyQueue = Volley.newRequestQueue(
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
                    bitmapQueue = Volley.newRequestQueue(
                            getApplicationContext(), bitmapCacheName);
                    // The heap limit is split six ways: a 192 MiB limit (201326592 bytes) gives
                    // 33554432 as the cache capacity.
                    final int maxMemory = (int) Runtime.getRuntime().maxMemory();
                    // Use 1/6th of the available memory for this memory cache.
                    final int cacheSize = maxMemory / 6;
                    // The map is built in the same locked step as the adapter, so AppBitmapCache
                    // does not see it unset when reached through this path.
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
                    // Runs only when neither getBitmapQueue nor an earlier call here has set the
                    // adapter; it uses the same one-sixth sizing.
                    final int maxMemory = (int) Runtime.getRuntime().maxMemory();
                    // Use 1/6th of the available memory for this memory cache.
                    final int cacheSize = maxMemory / 6;
                    bitmapLruCache = new AppLruCache(this, cacheSize);

                    imageCache = new MaxSizeBitmapCache(this);
                }
            }
        }
        return imageCache;
    }
    public void clearImageCache(){
        // evictAll empties the map but keeps it in place, so both adapters keep working
        // afterwards; a null map means neither getter has run and there is nothing to clear.
        try {
            if (bitmapLruCache!=null){
                bitmapLruCache.evictAll();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // set the default tag
        request.setTag("VolleyPatterns");

        getVolleyQueue().add(request);
        // Volley's start stops any running dispatchers before starting new ones, so each add
        // restarts the queue's threads.
        getVolleyQueue().start();

    }

    public void cancelAll(Object tag) {
        // Checks the field instead of calling getVolleyQueue, so cancelling before any request
        // never creates a queue.
        if (volleyQueue != null) {
            volleyQueue.cancelAll(tag);
        }
    }

}
