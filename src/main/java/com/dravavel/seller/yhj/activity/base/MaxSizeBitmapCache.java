/*
 * Volley image cache built by getImageCache. It reads and writes the controller's bitmapLruCache
 * field on each call, so it follows the map even after getBitmapQueue replaces it.
 */
package com.dravavel.seller.yhj.activity.base;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

class MaxSizeBitmapCache implements ImageLoader.ImageCache {

    final ApplicationController controller;

    MaxSizeBitmapCache(ApplicationController applicationController) {
        controller = applicationController;
    }

    @Override
    public void putBitmap(String key, Bitmap value) {
        controller.bitmapLruCache.put(key, value);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return controller.bitmapLruCache.get(key);
    }
}
