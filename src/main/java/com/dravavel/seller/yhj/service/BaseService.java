/*
 * Works only through start commands. onBind returns null, so no client can bind. A null intent, or
 * any status other than "token", leaves the screens as they are.
 */
package com.dravavel.seller.yhj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dravavel.seller.yhj.activity.StartActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.user.UserLoginActivity;

/**
 * Background service of the logged-in app. Started with status "token" (the push said the token
 * failed), it unwinds the screens to StartActivity and opens login with that status.
 */
public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "token".equals(intent.getStringExtra("status"))) {
            BaseActivity.ExitToActivityBefore(StartActivity.class);
            Intent login = new Intent(this, UserLoginActivity.class);
            login.putExtra("status", "token");
            // NEW_TASK is needed because a Service context has no activity task to start into.
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(login);
        }
        // START_NOT_STICKY means the service is not recreated with a null intent after its process
        // is killed.
        return START_NOT_STICKY;
    }
}
