// Stand-in for the Baidu location SDK's client (no location device here). The device's position is
// what a run sets with LocationClient.setDevicePosition(lat, lng); until then it stands at the
// first known place (PlaceBook). Fixes reach the listeners on the main thread, once, or every
// scanSpan ms (1000 or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceBook;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static double[] devicePosition;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            double[] at = devicePosition;
            if (at == null) {
                String[] p = PlaceBook.first();
                at = new double[] { Double.parseDouble(p[4]), Double.parseDouble(p[5]) };
            }
            // The option's coorType and openGps are ignored here, so the fix carries the set
            // position as given, whereas the real client returns coordinates in the requested
            // system.
            BDLocation fix = new BDLocation(at[0], at[1]);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** Moves the simulated device; the next fix reports this position. */
    public static void setDevicePosition(double latitude, double longitude) {
        devicePosition = new double[] { latitude, longitude };
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
