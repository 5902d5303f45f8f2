// Stand-in for the Nexgo terminal SDK's device answers (each answer is declared in one callback interface).
package com.nexgo.oaf.apiv2;

import com.nexgo.oaf.apiv2impl.entity.UpdateProgress;
import com.nexgo.oaf.datahub.device.mpos.DateTime;
import com.nexgo.oaf.datahub.device.mpos.DeviceInfo;

public interface CallBackDeviceInterface {
    void onReceiveDeviceInfo(DeviceInfo deviceInfo);

    void onReceiveShowMultiLine(boolean shown);

    void onReceiveReset();

    void onReceiveSetDefaultDisplay(int result);

    void onReceivePosDataAndTime(DateTime dateTime);

    void onReceiveSetPosTerminal(int result);

    void onReceiveProcess(UpdateProgress progress);

    void onReceiveUpdatePosAppAndFirmware(int result);

    void onReceiveUpdateCore(int result);

    void onReceiveDesByTmsKey(byte[] data);
}
