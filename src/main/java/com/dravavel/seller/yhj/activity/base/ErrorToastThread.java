/*
 * Shows a long, centred error toast on its own thread for CrashHandler. Looper.prepare gives the
 * thread the looper a Toast needs, and Looper.loop keeps the thread running so the toast can
 * display.
 */
package com.dravavel.seller.yhj.activity.base;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

class ErrorToastThread extends Thread {
    final CrashHandler crashHandler;

    ErrorToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast toast = Toast
                .makeText(this.crashHandler.context, "“易扫购”遇到未知的错误。", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Looper.loop();
    }

}
