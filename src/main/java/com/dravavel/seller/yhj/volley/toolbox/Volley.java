/*
 * Gives each caller a request queue of its own, already started, that caches responses on disk in
 * a named folder and sends requests through HurlStack, so callers only add requests to it.
 */
package com.dravavel.seller.yhj.volley.toolbox;

import android.content.Context;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Builds a started request queue whose disk cache is the folder "name" under the cache root: the
 * external cache when storage is mounted or not removable, else the internal cache (the same rule
 * as SettingFragment.getCacheRoot, so clearing the cache finds these folders).
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context, String name) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()
                ? context.getExternalCacheDir() : context.getCacheDir();
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(root, name)),
                new BasicNetwork(new HurlStack()));
        // From here the queue's dispatcher threads run, so each call adds another set of threads,
        // and a repeated name means a second cache over the same folder.
        queue.start();
        return queue;
    }
}
