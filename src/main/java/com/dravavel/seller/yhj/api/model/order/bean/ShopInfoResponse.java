/*
 * Response wrapping a single PayOrderInfo, null until assigned.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class ShopInfoResponse extends BaseResponse {
    public PayOrderInfo payOrderInfo;
}
