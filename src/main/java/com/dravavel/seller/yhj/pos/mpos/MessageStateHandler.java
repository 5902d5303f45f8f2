/*
 * Routes each Message from the controller, the network adapter or the Bluetooth link by its what
 * code. Every code reports to the external DeviceCallback. For the card-check, PIN and PBOC codes,
 * arg1 also goes back to PosManager, which picks the next stage. The codes here must match those
 * set in PosController and PosCallbackAdapter.
 */
package com.dravavel.seller.yhj.pos.mpos;

import android.os.Message;

import com.dravavel.seller.yhj.pos.callback.MessageListener;
import com.nexgo.oaf.datahub.device.mpos.DeviceInfo;

import java.util.HashMap;

class MessageStateHandler implements MessageListener {

    final PosManager manager;

    MessageStateHandler(PosManager manager) {this.manager = manager;}

    @Override public void onMessage(Message msg) {
        int state = msg.what;
        System.out.println("----state---->" + state + "------>" + msg.arg1);
        // Codes outside -2 to 5 are ignored and reach no callback.
        switch (state) {
            case -2:
                // 检查设备状态结果
                manager.stateCallback.stateCallBack(state, msg.arg1);
                break;
            case -1:
                // 连接结果
                manager.onConnectResult(msg.arg1);
                manager.stateCallback.stateCallBack(state, msg.arg1);
                break;
            case 0:
                // 获取设备信息结果
                DeviceInfo info = (DeviceInfo) msg.obj;
                manager.stateCallback.deviceInfoCallBack(info);
                break;
            case 1:
                // 更新工作秘钥结果
                manager.stateCallback.stateCallBack(state, msg.arg1);
                break;
            case 2:
                // 检卡结果
                int result1 = msg.arg1;
                manager.stateCallback.stateCallBack(state, result1);
                // The card-check arg1 doubles as the next stage: 0 resets the device, 1 asks for a
                // PIN and 2 starts PBOC.
                PosManager.access$2000(manager, result1);
                break;
            case 3:
                // 请求密码结果
                int result2 = msg.arg1;
                manager.stateCallback.stateCallBack(state, result2);
                // PIN and PBOC results share one follow-up: 0 goes on to the MAC, while 1 or -1
                // resets the device.
                PosManager.access$2100(manager, result2);

                break;
            case 4:
                // PBOC流程结果
                int result3 = msg.arg1;
                manager.stateCallback.stateCallBack(state, result3);
                PosManager.access$2100(manager, result3);
                break;
            case 5:
                // 计算mac结果
                int result4 = msg.arg1;
                HashMap<String, String> hashMap = (HashMap)msg.obj;
                manager.stateCallback.MACCallBack(result4, hashMap);
                break;
        }
    }
}
