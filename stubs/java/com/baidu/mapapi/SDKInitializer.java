// Stand-in for the Baidu map SDK's initializer (native map engine not available here): keeps the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    static Context context;

    public static void initialize(Context c) {
        // Only keeps the context in this stub; the real initializer also starts the native map
        // engine.
        context = c.getApplicationContext();
    }
}
