// Stand-in for the Nexgo terminal SDK's IC card power-on answer (no caller powers a card directly).
package com.nexgo.oaf.datahub.device.paymentmedium;

public class PowerOnICCardBean {
}
