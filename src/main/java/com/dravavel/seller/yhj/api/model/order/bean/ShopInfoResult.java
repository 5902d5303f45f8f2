package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

/**
 * Response holding one MallAddress. mallAddress stays null until it is assigned.
 */
public class ShopInfoResult extends BaseResponse {

    public MallAddress mallAddress;

}
