// Stand-in for the Nexgo terminal SDK's PBOC (IC card) transaction options; the amount is 12 digits in cents.
package com.nexgo.oaf.datahub.device.paymentmedium;

public class StartPbocOptionAttribute {
    private int pbocProcess;
    private int compulsoryOnlineId;
    private int customTradeType;
    private String authAccount = "000000000000";

    public void setPbocProcess(int pbocProcess) {
        this.pbocProcess = pbocProcess;
    }

    public void setCompulsoryOnlineId(int compulsoryOnlineId) {
        this.compulsoryOnlineId = compulsoryOnlineId;
    }

    public int getCustomTradeType() {
        return customTradeType;
    }

    public void setCustomTradeType(int customTradeType) {
        this.customTradeType = customTradeType;
    }

    public String getAuthAccount() {
        return authAccount;
    }

    public void setAuthAccount(String authAccount) {
        this.authAccount = authAccount;
    }
}
