/*
 * Turns the push library's registration reply into a boolean on PushManager.registerQueue for the
 * waiting ServiceThread. A JSON reply with status "1" starts the service, turns off system notices
 * and queues true. Any other status, a reply that fails to parse, or onFail queues false, which
 * makes the thread retry.
 */
package com.dravavel.seller.yhj.push;

import com.dravavel.seller.yhj.util.Logger;
import com.yeepay.mobile.ServiceManager;

import org.json.JSONObject;

class PushRegisterCallback implements ServiceManager.RegisterCallback {
    final PushManager outer;

    PushRegisterCallback(PushManager outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // The status is compared as a string; a missing status key makes getString throw, and
            // the outer catch handles that as a failure.
            if ("1".equals(jsonObject.getString("status"))) {
                outer.serviceManager.startService();
                ServiceManager.closeSysNotice();
                Logger.log("注册通知成功");
                outer.registerQueue.put(true);
            } else {
                try {
                    Logger.log("注册通知失败");
                    outer.registerQueue.put(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Logger.log("注册通知失败");
                outer.registerQueue.put(false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onFail(String msg) {
        try {
            Logger.log("注册通知失败");
            outer.registerQueue.put(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
