// Stand-in for the Nexgo terminal SDK's device requests.
package com.nexgo.oaf.apiv2;

import com.nexgo.oaf.datahub.device.display.MultiLineAttributes;

public interface RequestDeviceInterface {
    void requestDeviceInfo();

    void onShowMultiLine(MultiLineAttributes lines);

    void requestResetMPos();
}
