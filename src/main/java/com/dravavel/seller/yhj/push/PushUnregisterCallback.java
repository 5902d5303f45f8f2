/*
 * Logs the outcome of a push logout: success when the reply's JSON status is "1", failure for any
 * other status or an unparsable reply. Unlike the register callback, it queues nothing, so no
 * thread waits on it.
 */
package com.dravavel.seller.yhj.push;

import com.dravavel.seller.yhj.util.Logger;
import com.yeepay.mobile.ServiceManager;

import org.json.JSONObject;

class PushUnregisterCallback implements ServiceManager.RegisterCallback {
    final PushManager outer;

    PushUnregisterCallback(PushManager outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if ("1".equals(jsonObject.getString("status"))) {
                Logger.log("注销推送成功");
            } else {
                try {
                    Logger.log("注销推送失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Logger.log("注销推送失败");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onFail(String msg) {
    }

}
