// Stand-in for the Nexgo terminal SDK's keypad requests.
package com.nexgo.oaf.apiv2;

public interface RequestPeripheralInterface {
    void requestAppointInputPIN(int arg0, int arg1, int arg2, int arg3, int arg4, byte[] pan);
}
