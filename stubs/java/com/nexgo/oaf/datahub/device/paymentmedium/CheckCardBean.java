// Stand-in for the Nexgo terminal SDK's card check answer (type 0 none/cancelled, 1 magstripe, 2 IC; track 2 as hex of its ASCII).
package com.nexgo.oaf.datahub.device.paymentmedium;

public class CheckCardBean {
    private final int cardType;
    private final String track2;
    private final String cardNumber;

    public CheckCardBean(int cardType, String track2, String cardNumber) {
        this.cardType = cardType;
        this.track2 = track2;
        this.cardNumber = cardNumber;
    }

    public int getCardType() {
        return cardType;
    }

    public String getTrack2() {
        return track2;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
