package com.dravavel.seller.yhj.api.model.order.bean;

/**
 * Base order fields plus buyer name and phone, null until assigned.
 */
public class OrderDetail extends BaseOrderInfo {
    public String buyerName;
    public String buyerPhone;
}
