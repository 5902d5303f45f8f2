// Stand-in for the Nexgo terminal SDK's keypad answers (each answer is declared in one callback interface).
package com.nexgo.oaf.apiv2;

import com.nexgo.oaf.datahub.device.pin.ResultInputAmount;
import com.nexgo.oaf.datahub.device.pin.ResultInputPIN;

public interface CallBackPeripheralInterface {
    void onReceiveAppointInputPIN(ResultInputPIN result);

    void onReceiveAppointInputAmount(ResultInputAmount result);
}
