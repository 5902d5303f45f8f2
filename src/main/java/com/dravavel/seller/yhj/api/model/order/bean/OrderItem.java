package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;

/**
 * Serializable order entry bundling order, express and address objects, any of which may be null.
 */
public class OrderItem implements Serializable {
    public String orderId;
    public String orderNo;
    public String payTime;
    public String remark;
    
    public MallOrder order;
    public ExpressBean express;
    public MallAddress address;
}
