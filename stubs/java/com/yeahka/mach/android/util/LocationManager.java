// Stand-in for the Yeahka SDK's location helper: no location service here, so nothing to start.
package com.yeahka.mach.android.util;

import android.content.Context;

public class LocationManager {
    public static void initLocation(Context context, Object listener) {
    }
}
