// Stand-in for the Nexgo terminal SDK's card answers (each answer is declared in one callback interface).
package com.nexgo.oaf.apiv2;

import com.nexgo.oaf.datahub.device.mpos.ResultCalculationMAC;
import com.nexgo.oaf.datahub.device.paymentmedium.CheckCardBean;
import com.nexgo.oaf.datahub.device.paymentmedium.PowerOnICCardBean;
import com.nexgo.oaf.datahub.io.message.Result1LLVar;

public interface CallBackCardInterface {
    void onReceiveCheckCard(CheckCardBean bean);

    void onReceivePbocStartOption(byte[] data);

    void onReceiveCalculationMAC(ResultCalculationMAC result);

    void onReceiveCloseCheckCard(int result);

    void onReceivePower(PowerOnICCardBean bean);

    void onReceiveSendApdu(Result1LLVar result);

    void onReceiveIccState(byte[] state);

    void onReceiveSetPKCertificate(Result1LLVar result);

    void onReceivePbocStartQPBOCOption(byte[] data);

    void onReceivePbocSetAID(Result1LLVar result);

    void onReceivePbocSetPublicKey(Result1LLVar result);

    void onReceivePbocSecondAuthorize(byte[] data);
}
