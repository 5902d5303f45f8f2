/*
 * Serializable order entry holding string fields plus three nested objects (mallOrder,
 * expressBean, mallAddress), each null until assigned.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;

public class OrderItem implements Serializable {
    public String orderId;
    public String orderNo;
    public String payTime;
    public String remark;
    
    public String paymentType;
    public String agency;
    public String supplierName;

    public MallOrder mallOrder;
    public ExpressBean expressBean;
    public MallAddress mallAddress;
}
