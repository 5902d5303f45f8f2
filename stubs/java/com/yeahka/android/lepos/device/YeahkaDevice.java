// Stand-in for the Yeahka card device SDK: no such device here; keeps the device type and one instance.
package com.yeahka.android.lepos.device;

import android.content.Context;

public class YeahkaDevice {
    private static int deviceType;
    private static YeahkaDevice instance;

    public static void setDeviceType(int type) {
        deviceType = type;
    }

    public static synchronized YeahkaDevice getInstance(Context context) {
        if (instance == null) {
            instance = new YeahkaDevice();
        }
        return instance;
    }
}
