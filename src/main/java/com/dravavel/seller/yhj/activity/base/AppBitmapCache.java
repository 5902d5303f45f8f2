/*
 * Volley image cache that stores and reads bitmaps in the controller's bitmapLruCache field on
 * each call; getBitmapQueue creates that map in the same step that builds this object.
 */
package com.dravavel.seller.yhj.activity.base;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

class AppBitmapCache implements ImageLoader.ImageCache {

    final ApplicationController controller;

    AppBitmapCache(ApplicationController applicationController) {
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
