/*
 * Singleton that registers the signed-in account with the ServiceManager push library and can stop
 * and log it out again. control(0) starts a ServiceThread, which calls register and then blocks on
 * registerQueue. PushRegisterCallback answers with true or false, and false makes the thread wait
 * a second and register again. control(1) stops the service and logs out the username stored by
 * the last registration attempt. Each control call first empties both queues and, if a
 * registration thread is alive, hands it true so its loop ends.
 */
package com.dravavel.seller.yhj.push;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.config.AppConfigManager;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.data.info.ContactInfo;
import com.dravavel.seller.yhj.util.Logger;
import com.yeepay.mobile.ServiceManager;

import java.util.concurrent.ArrayBlockingQueue;

public class PushManager {

    private static PushManager instance;

    /**
     * This is set only by ServiceThread on each registration attempt and is read by control(1) for
     * logout, so it is null until a thread has run.
     */
    private String username;

    /**
     * Holds the last result taken from registerQueue; the retry loop continues while it is false.
     */
    private boolean running = true;

    private ServiceThread serviceThread;
    ArrayBlockingQueue<Boolean> startQueue = new ArrayBlockingQueue<Boolean>(10);
    /**
     * Carries registration outcomes from PushRegisterCallback to ServiceThread. With capacity 10,
     * put blocks if ten results pile up and no thread takes them.
     */
    ArrayBlockingQueue<Boolean> registerQueue = new ArrayBlockingQueue<Boolean>(10);
    private ServiceManager.RegisterCallback registerCallback = new PushRegisterCallback(this);
    private ServiceManager.RegisterCallback unregisterCallback = new PushUnregisterCallback(this);

    /**
     * Built once, when the singleton is created, from the application context and the app key and
     * secret in AppConfigManager.
     */
    ServiceManager serviceManager = new ServiceManager(
            ApplicationController.getInstance(), AppConfigManager
            .getInstance().getAppKey(),AppConfigManager
            .getInstance().getAppSecret(), "com.dravavel.seller.yhj.activity.base.PushActivity");

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }


    public void control(int flag) {
        try {
            // Reset the queues and release any thread waiting on them
            startQueue.put(true);
            startQueue.clear();
            registerQueue.clear();
            if (serviceThread != null && serviceThread.isAlive()) {
                // A live thread blocked in take() receives true, which ends its retry loop, so an
                // old thread stops looping before a new one can be started.
                registerQueue.put(true);
            }
            // Any flag other than 0 or 1 only resets the queues and releases a waiting thread.
            if (flag == 0) {
                Logger.log("打开service");
                serviceThread = new ServiceThread();
                serviceThread.start();
            } else if (flag == 1) {
                serviceManager.stopService();
                ServiceManager.logout(username, AppConfigManager
                        .getInstance().getMerchantKey(), unregisterCallback);
                Logger.log("关闭service");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the register-and-wait loop off the caller's thread, because take() blocks until a
     * callback result arrives.
     */
    class ServiceThread extends Thread{

        @Override
        public void run() {
            // Registration runs only when the session has a non-empty address, and that address
            // also becomes the push username.
            ContactInfo info = AccountApi.getInstance().getSession();
            if(info!=null && info.address!=null&&!"".equals(info.address)){
                // Retry registration until the callback reports success
                do{
                    ServiceManager.register(info.address, "", AppConfigManager
                            .getInstance().getMerchantKey(),AppConfigManager
                            .getInstance().getMerchantSecret(), registerCallback);
                    username = info.address;
                    Logger.log("通知用户名："+info.address);
                    try {
                        // An interrupt here is caught and leaves running at its previous value, so
                        // whether the loop repeats depends on the last result received.
                        running = registerQueue.take();
                        if(!running){
                            Thread.sleep(1000);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }while(!running);
            }
        }
    }
}
