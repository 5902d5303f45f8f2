package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order with its amounts and goods.
 */
public class MallOrder implements Serializable {
    public String id;
    public String createDateTime;
    public String orderAmount;
    public String payAmount;
    public String privilegeAmount;
    public String requestId;
    public String agency;
    public String status;
    public ArrayList<GoodsItem> goodsList;
}
