package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;

/**
 * Card sales voucher of a POS-paid order.
 */
public class PayOrderList implements Serializable {
    public String voucherNo;
    public String merchantId;
    public String merchantName;
    public String terminalNo;
    public String cardNo;
    public String tradeType;
    public String orderAmount;
    public String batchNo;
    public String refNo;
    public String authCode;
    public String tradeDate;
    public String signFileUrl;
}
