/*
 * Shows the fixed device-initialisation failure toast for StartInitRunnable. That runnable posts
 * this through runOnUiThread just before exiting all activities.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class InitFailedRunnable implements Runnable {
    final StartInitRunnable initRunnable;

    InitFailedRunnable(StartInitRunnable startInitRunnable) {
        super();
        initRunnable = startInitRunnable;
    }

    @Override
    public void run() {
        DialogToast.showToast(initRunnable.activity, "设备初始化失败");
    }
}
