package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order row of the order lists and of a pay-order reply.
 */
public class OrderItem2 implements Serializable {
    public String orderId;
    public String requestId;
    public String payAmount;
    public String orderAmount;
    public String status;
    public String createDateTime;
    public String lastUpdateTime;
    public String receiverName;
    public String goodsCount;
    public String pictureAddress;
    public String agency;
    public String shopId;
    public String paymentType;
    public ArrayList<String> pictureList;
    public boolean posPayment;
}
