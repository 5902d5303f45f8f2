/*
 * Payment response carrying an OrderItem plus status and payment fields; the int fields default to
 * zero and the objects and strings to null.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class OrderPayResult extends BaseResponse {
    public OrderItem orderItem;

    public int payStatus;

    public String orderId;
    public int payType;
    public String payUrl;
    public int printTicket;
    public int hasTicket;
    public String paymentDateTime;
    public String wechatUrl;
}
