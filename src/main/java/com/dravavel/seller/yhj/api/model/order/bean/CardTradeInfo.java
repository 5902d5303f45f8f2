package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;

/**
 * One card sale as the reader reported it, for the sales slip and its upload.
 */
public class CardTradeInfo implements Serializable {
    public String amount;
    public String cardNo;
    public String terminalNo;
    public String refNo;
    public String batchNumber;
    public String batchNo;
    public String authCode;
    public String tradeTime;
    public String tradeMinute;
    public String tradeDate;
}
