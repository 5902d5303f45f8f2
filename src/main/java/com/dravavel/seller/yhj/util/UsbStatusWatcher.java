/*
 * A static registry shared by all callers. One broadcast receiver is registered on the application
 * context when the first listener is added, and each media event goes to every listener. Removing
 * listeners leaves the receiver registered, so later events reach an empty list.
 */
package com.dravavel.seller.yhj.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when external storage (a USB stick) is mounted or goes away.
 */
public class UsbStatusWatcher {

    public interface Listener {
        void onUsbStatusChanged(boolean mounted);
    }

    private static final List<Listener> listeners = new ArrayList<Listener>();
    private static BroadcastReceiver receiver;

    public static synchronized void addListener(Context context, Listener listener) {
        listeners.add(listener);
        // The receiver is created only once, so the context passed in later calls is not used.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Only MEDIA_MOUNTED maps to true. Both unmounted and removed report false, so
                    // pulling out a stick may report false twice.
                    boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
                    List<Listener> copy;
                    synchronized (UsbStatusWatcher.class) {
                        // The copy is taken under the class lock, so a listener can add or remove
                        // listeners during its callback without a ConcurrentModificationException.
                        copy = new ArrayList<Listener>(listeners);
                    }
                    for (Listener l : copy) {
                        l.onUsbStatusChanged(mounted);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            // Media broadcasts carry a file: URI, and without this data scheme the filter would
            // not match them.
            filter.addDataScheme("file");
            if (Build.VERSION.SDK_INT >= 33) {
                // System broadcasts: the receiver has to be open to the system.
                context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(receiver, filter);
            }
        }
    }

    public static synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
