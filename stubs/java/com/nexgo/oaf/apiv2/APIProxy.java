// Stand-in for the Nexgo terminal SDK's entry point: every request interface leads to the one
// simulated terminal (SimulatedTerminal), which answers the callbacks given here.
package com.nexgo.oaf.apiv2;

public class APIProxy {
    public static RequestPeripheralInterface getPeripheral(CallBackPeripheralInterface callback) {
        SimulatedTerminal.get().peripheralCallback = callback;
        return SimulatedTerminal.get();
    }

    public static RequestDeviceInterface getDevice(CallBackDeviceInterface callback) {
        SimulatedTerminal.get().deviceCallback = callback;
        return SimulatedTerminal.get();
    }

    public static RequestCardInterface getCard(CallBackCardInterface callback) {
        SimulatedTerminal.get().cardCallback = callback;
        return SimulatedTerminal.get();
    }

    public static RequestKeyInterface getKey(CallBackKeyInterface callback) {
        SimulatedTerminal.get().keyCallback = callback;
        return SimulatedTerminal.get();
    }
}
