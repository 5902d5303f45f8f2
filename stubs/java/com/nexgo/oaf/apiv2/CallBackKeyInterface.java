// Stand-in for the Nexgo terminal SDK's key answers (each answer is declared in one callback interface).
package com.nexgo.oaf.apiv2;

import com.nexgo.oaf.datahub.io.message.Result1LLVar;

public interface CallBackKeyInterface {
    void onReceiveUpdateWorkingKey(int result);

    void onReceiveUpdateMasterKey(int result);

    void onReceiveUpdatePrivateKey(int result);

    void onReceiveLoadEncryptMKey(int result);

    void onReceiveDataEncryptionAndDecrypt(Result1LLVar result);

    void onReceiveCheckMAC(int result);
}
