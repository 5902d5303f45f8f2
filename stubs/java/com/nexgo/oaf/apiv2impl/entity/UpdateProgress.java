// Stand-in for the Nexgo terminal SDK's firmware update progress (the simulated terminal updates no firmware).
package com.nexgo.oaf.apiv2impl.entity;

public class UpdateProgress {
}
