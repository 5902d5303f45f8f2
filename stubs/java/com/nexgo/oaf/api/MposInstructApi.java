// Stand-in for the Nexgo terminal SDK's link adapter: keeps the streams of the Bluetooth link the app
// opened (the simulated terminal, com.nexgo.oaf.apiv2.SimulatedTerminal, answers in-process).
package com.nexgo.oaf.api;

import java.io.InputStream;
import java.io.OutputStream;

public class MposInstructApi {
    private static final MposInstructApi ADAPTER = new MposInstructApi();
    private InputStream in;
    private OutputStream out;

    public static MposInstructApi getDefaultAdapter() {
        return ADAPTER;
    }

    public void mposRegistIO(int mode, InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }
}
