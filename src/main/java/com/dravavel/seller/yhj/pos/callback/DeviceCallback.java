/*
 * Callbacks for device events: device information, state changes paired with an error code, and
 * MAC results as a string map.
 */
package com.dravavel.seller.yhj.pos.callback;

import com.nexgo.oaf.datahub.device.mpos.DeviceInfo;

import java.util.Map;

public interface DeviceCallback {


    /**
     * 设备信息回调
     */
    void deviceInfoCallBack(DeviceInfo deviceInfo);

    /**
     * 状态回调
     */
    void stateCallBack(int state, int errorCode);


    void MACCallBack(int retCode, Map<String,String> data);

}
