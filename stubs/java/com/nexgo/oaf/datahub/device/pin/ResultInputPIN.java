// Stand-in for the Nexgo terminal SDK's PIN entry answer (result 0 entered, 1 cancelled; data = the encrypted PIN blocks).
package com.nexgo.oaf.datahub.device.pin;

public class ResultInputPIN {
    private final int result;
    private final byte[] data;

    public ResultInputPIN(int result, byte[] data) {
        this.result = result;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public byte[] getData() {
        return data;
    }
}
