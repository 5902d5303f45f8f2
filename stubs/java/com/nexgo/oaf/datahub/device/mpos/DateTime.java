// Stand-in for the Nexgo terminal SDK's terminal clock reading (no caller asks for it).
package com.nexgo.oaf.datahub.device.mpos;

public class DateTime {
}
