// Stand-in for the Nexgo terminal SDK's keyed-amount answer (no caller asks for one).
package com.nexgo.oaf.datahub.device.pin;

public class ResultInputAmount {
}
