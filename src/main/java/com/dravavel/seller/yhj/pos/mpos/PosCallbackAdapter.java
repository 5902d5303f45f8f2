/*
 * Turns HTTP results from PosApi into the same Messages the device side produces, chosen by
 * request code: 1002 (device status) becomes what -2 and 1001 (key fetch) becomes what 1. The
 * Messages are then fed into PosManager.posCallback. The exception is a successful key fetch,
 * which goes straight to updating the device's working keys, so its result message comes later
 * from the device.
 */
package com.dravavel.seller.yhj.pos.mpos;

import android.os.Message;
import android.text.TextUtils;

import com.dravavel.seller.yhj.pos.callback.ResultCallback;
import com.dravavel.seller.yhj.pos.support.RequestResult;
import com.dravavel.seller.yhj.pos.support.RequestResultParser;

class PosCallbackAdapter implements ResultCallback {

    final PosManager manager;

    PosCallbackAdapter(PosManager manager) {this.manager = manager;}

    @Override public void onSuccess(String data, int url) {
        System.out.println("---success--->" + data);
        RequestResult requestResult = RequestResultParser.parse(data);
        Message message = Message.obtain();
        // arg1 is 0 only when hasError is exactly "false"; any other value, including null, gives
        // 1. A successful reply with any other request code sends no message.
        if (url == 1002) { // 检查设备状态
            message.what = -2;
            if ("false".equals(requestResult.getHasError())) {
                message.arg1 = 0;
            } else {
                message.arg1 = 1;
            }
            manager.posCallback.onMessage(message);
        } else if (url == 1001) { // 获取密钥
            message.what = 1;
            if (!TextUtils.isEmpty(requestResult.getException())) { // 出错
                message.arg1 = -1;
                manager.posCallback.onMessage(message);
            } else {
                PosManager.access$1800(manager, requestResult);
            }
        }

    }

    @Override public void onFailure(String data, int errorCode) {
        System.out.println("---error--->" + data);
        RequestResult requestResult = RequestResultParser.parse(data);
        Message message = Message.obtain();
        // A failed status check reports 1 when there is exception text and 2 otherwise. A failed
        // key fetch reports -2 only when hasError is "true" and there is no exception text; in
        // every other case it reports -1.
        if (errorCode == 1002) { // 检查设备状态
            message.what = -2;
            if (!TextUtils.isEmpty(requestResult.getException())) {
                message.arg1 = 1;
            } else {
                message.arg1 = 2;
            }
        } else if (errorCode == 1001) { // 获取密钥
            message.what = 1;
            if (!TextUtils.isEmpty(requestResult.getException())) {
                message.arg1 = -1;
            } else if ("true".equals(requestResult.getHasError())) {
                message.arg1 = -2;
            } else {
                message.arg1 = -1;
            }
        }
        manager.posCallback.onMessage(message);
    }
}
