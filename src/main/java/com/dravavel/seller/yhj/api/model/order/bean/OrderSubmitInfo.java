/*
 * Order input read by SubmitOrderRequest; a fresh instance sends empty strings and an empty
 * mallOrderDetails array.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSubmitInfo implements Serializable {
    public String requestTimestamp = "";
    public String payAmount = "";
    public ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
}
