/*
 * Serializable order fields shared by GoodsDetail and OrderDetail, which extend it; amount is a
 * double.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;

public class BaseOrderInfo implements Serializable {
    public String orderId;
    public String orderNo;

    public String status;
    public String goodsName;
    public String goodsImage;
    public double amount;
    public String createTime;
}
