/*
 * Paged order list response: totalCount and pageNum default to zero, and orders starts empty, not
 * null.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

import java.util.ArrayList;

public class OrderListResult extends BaseResponse {
    public int totalCount;
    public int pageNum;
    public ArrayList<OrderItem2> orders = new ArrayList<OrderItem2>();
}
