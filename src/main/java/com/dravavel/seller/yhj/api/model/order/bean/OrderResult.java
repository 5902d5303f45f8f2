package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

import java.util.ArrayList;

/**
 * Order response. Unlike the list fields in the other result types, items starts as null, not
 * empty.
 */
public class OrderResult extends BaseResponse {

    public String orderId;
    public String orderNo;
    public String createTime;
    public int orderType;
    public String remark;
    public String payUrl;

    public ArrayList<OrderItem> items;
    public int itemCount;


}
