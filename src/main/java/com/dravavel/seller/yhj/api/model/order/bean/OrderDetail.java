/*
 * Extends BaseOrderInfo with eleven string fields, including buyer contact, several ids,
 * callbackUrl and sign prefix/suffix, all null until assigned.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

public class OrderDetail extends BaseOrderInfo {
    public String buyerName;
    public String buyerPhone;
    public String requestId;
    public String agentId;
    public String paymentId;
    public String matchId;
    public String userName;
    public String password;
    public String callbackUrl;
    public String signPrefix;
    public String signSuffix;
}
