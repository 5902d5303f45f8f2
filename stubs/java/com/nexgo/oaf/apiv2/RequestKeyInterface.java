// Stand-in for the Nexgo terminal SDK's key requests.
package com.nexgo.oaf.apiv2;

import com.nexgo.oaf.datahub.device.mpos.WorkingKeys;

public interface RequestKeyInterface {
    void requestUpdateWorkingKey(int masterKeyIndex, int keyCount, WorkingKeys.WorkingKey[] keys);
}
