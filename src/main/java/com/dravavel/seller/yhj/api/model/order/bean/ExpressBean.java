package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;

/**
 * An express company, or the shipment of an order (company and tracking number).
 */
public class ExpressBean implements Serializable {
    public String id;
    public String code;
    public String expressCompany;
    public String expressCode;
    public String orderId;
    public String createDateTime;
    public boolean selected;
}
