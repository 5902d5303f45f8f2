// Stand-in for the Yeepay push SDK (no push server here): register and logout answer at once with
// {"status":"1"} for a named user with merchant credentials, onFail otherwise; the service pushes
// nothing itself: a push is the "org.androidpn.client.SHOW_NOTIFICATION" broadcast a run sends.
package com.yeepay.mobile;

import android.content.Context;

public class ServiceManager {
    public interface RegisterCallback {
        void onSuccess(String json);

        void onFail(String message);
    }

    private boolean running;

    public ServiceManager(Context context, String appKey, String appSecret, String notificationActivity) {
    }

    public void startService() {
        running = true;
    }

    public void stopService() {
        running = false;
    }

    public static void register(String user, String alias, String merchantKey, String merchantSecret,
            RegisterCallback callback) {
        if (empty(user) || empty(merchantKey) || empty(merchantSecret)) {
            callback.onFail("user and merchant credentials required");
        } else {
            callback.onSuccess("{\"status\":\"1\"}");
        }
    }

    public static void logout(String user, String merchantKey, RegisterCallback callback) {
        if (empty(user) || empty(merchantKey)) {
            callback.onFail("user and merchant key required");
        } else {
            callback.onSuccess("{\"status\":\"1\"}");
        }
    }

    public static void closeSysNotice() {
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
