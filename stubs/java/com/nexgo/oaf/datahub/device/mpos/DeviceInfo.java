// Stand-in for the Nexgo terminal SDK's device information.
package com.nexgo.oaf.datahub.device.mpos;

public class DeviceInfo {
    private final String sn;

    public DeviceInfo(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }
}
