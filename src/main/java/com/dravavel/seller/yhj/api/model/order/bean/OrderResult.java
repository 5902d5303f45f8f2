package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

import java.util.ArrayList;

/**
 * Order response. Unlike the list fields in the other result types, orderList starts as null, not
 * empty.
 */
public class OrderResult extends BaseResponse {

    public String orderId;
    public String orderNo;
    public String createTime;
    public int orderType;
    public String payAmount;
    public String addressUrl;
    public int printTicket;
    public int hasTicket;
    public String paymentDateTime;
    public String wechatUrl;

    public ArrayList<OrderItem> orderList;
    public int itemCount;


}
