package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

/**
 * Order detail response. data is typed as the shared base order class.
 */
public class OrderDetailResult extends BaseResponse {
    public BaseOrderInfo data;

}
