package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

/**
 * Response wrapping a PayOrderList. data stays null until it is assigned.
 */
public class GoodsResult extends BaseResponse {
    public PayOrderList data;
}
