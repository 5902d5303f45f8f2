package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pay-order reply: limits, the payment types offered and the orders paid together.
 */
public class PayOrderInfo implements Serializable {
    public String orderId;
    public String orderUrl;
    public String payerName;
    public String idNum;
    public String phone;
    public int alipayLimit;
    public int wxLimit;
    public int posLimit;
    public boolean needCertificate;
    public boolean supportQrcode;
    public boolean supportPosSwipe;
    public boolean supportPosInsert;
    public boolean supportPosTap;
    public boolean supportAlipay;
    public boolean supportWx;
    public ArrayList<OrderItem2> orders = new ArrayList<OrderItem2>();
    public double totalAmount;
}
