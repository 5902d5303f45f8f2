/*
 * Extends BaseOrderInfo with thirteen string fields such as goodsId, brand, paymentId and
 * signPrefix/signSuffix; all start null and the class adds no behavior.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

public class GoodsDetail extends BaseOrderInfo {
    public String goodsId;
    public String goodsDesc;
    public String brand;
    public String requestId;
    public String expenseType;
    public String paymentId;
    public String userName;
    public String password;
    public String merchantId;
    public String mobile;
    public String serialNumber;
    public String signPrefix;
    public String signSuffix;
}
