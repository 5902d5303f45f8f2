package com.dravavel.seller.yhj.activity.base;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The controller's bitmap memory cache, sized in bytes (row bytes x height of each bitmap).
 */
class AppLruCache extends LruCache<String, Bitmap> {

    final ApplicationController controller;

    AppLruCache(ApplicationController controller, int maxSize) {
        super(maxSize);
        this.controller = controller;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }
}
