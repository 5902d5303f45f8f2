/*
 * Process-wide singleton built from an LruCache sized in bytes, a two-thread pool and a
 * main-thread Handler. A request checks the cache at once. On a miss it returns null and later
 * delivers the bitmap through the callback, so callers must handle both paths. Results are cached
 * under path, size and radius, so one file at two sizes is decoded and stored twice.
 */
package com.dravavel.seller.yhj.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local picture files at a requested size on a worker thread, keeping the results in memory.
 */
public class BitmapLoader {

    public interface Callback {
        /** bitmap is null when the file could not be decoded; path is the one asked for. */
        void onBitmapLoaded(Bitmap bitmap, String path);
    }

    private static BitmapLoader instance;

    /**
     * Capacity is one eighth of the VM heap limit, counted in bytes because sizeOf returns bytes.
     * With a 256 MB heap that is 32 MB of bitmaps. The min keeps the int cast in range.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Bytes per row times rows, so the budget tracks pixel memory and not the number of
            // entries.
            return value.getRowBytes() * value.getHeight();
        }
    };
    /**
     * At most two decodes run at once and later requests queue. Concurrent misses for the same key
     * each decode the file.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    public Bitmap loadBitmap(String path, Point size, Callback callback) {
        return loadBitmapWithRadius(path, size, 0, callback);
    }

    /**
     * Returns the cached bitmap at once; otherwise returns null, decodes the file on a worker and
     * hands the result (corners rounded by radius pixels) to the callback on the main thread.
     */
    public Bitmap loadBitmapWithRadius(final String path, final Point size, final int radius, final Callback callback) {
        // For "/a.jpg" at 200x100 with radius 8, the key is "/a.jpg#200x100#8".
        final String key = path + "#" + size.x + "x" + size.y + "#" + radius;
        Bitmap cached = cache.get(key);
        // A recycled bitmap still in the cache counts as a miss and is decoded again.
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageUtil.decodeSampled(path, size.x, size.y);
                    if (bitmap != null && radius > 0) {
                        Bitmap round = BitmapUtil.zoom(bitmap, radius);
                        // The unrounded source is freed once the rounded copy exists, because zoom
                        // leaves its input untouched.
                        bitmap.recycle();
                        bitmap = round;
                    }
                    if (bitmap != null) {
                        cache.put(key, bitmap);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                // The callback always runs on the main thread, even when decoding failed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onBitmapLoaded(result, path);
                        }
                    }
                });
            }
        });
        return null;
    }
}
