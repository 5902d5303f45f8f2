package com.dravavel.seller.yhj.api.model.order.bean;

/**
 * Base order fields plus goods id, description and brand.
 */
public class GoodsDetail extends BaseOrderInfo {
    public String goodsId;
    public String goodsDesc;
    public String brand;
}
