// Stand-in for the Nexgo terminal SDK's card requests.
package com.nexgo.oaf.apiv2;

import com.nexgo.oaf.datahub.device.paymentmedium.StartPbocOptionAttribute;

public interface RequestCardInterface {
    void requestCheckCard(int cardTypes, int timeoutSeconds, int arg2, int arg3);

    void requestPbocStartOption(StartPbocOptionAttribute option);

    void requestCalculationMAC(int keyIndex, int algorithm, int arg2, byte[] data);
}
