// Stand-in for the Nexgo terminal SDK's MAC answer (state 0 = done).
package com.nexgo.oaf.datahub.device.mpos;

public class ResultCalculationMAC {
    private final int state;
    private final byte[] mac;

    public ResultCalculationMAC(int state, byte[] mac) {
        this.state = state;
        this.mac = mac;
    }

    public int getState() {
        return state;
    }

    public byte[] getMac() {
        return mac;
    }
}
