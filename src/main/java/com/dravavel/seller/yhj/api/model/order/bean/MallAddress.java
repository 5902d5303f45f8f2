package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;

/**
 * Delivery address of an order. Fields start as "" so they can be compared without null checks.
 */
public class MallAddress implements Serializable {
    public String id = "";
    public String city = "";
    public String createDateTime = "";
    public String detail = "";
    public String postcode = "";
    public String province = "";
    public String receiverName = "";
    public String receiverTel = "";
    public String region = "";
    public String qrCode = "";
    public String provinceCode = "";
    public String cityCode = "";

    public MallAddress copy() {
        MallAddress a = new MallAddress();
        a.id = id;
        a.city = city;
        a.createDateTime = createDateTime;
        a.detail = detail;
        a.postcode = postcode;
        a.province = province;
        a.receiverName = receiverName;
        a.receiverTel = receiverTel;
        a.region = region;
        a.qrCode = qrCode;
        a.provinceCode = provinceCode;
        a.cityCode = cityCode;
        return a;
    }
}
