/*
 * Response wrapper carrying one GoodsItem in detail, null until set.
 */
package com.dravavel.seller.yhj.api.model.goods.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class DetailResult extends BaseResponse {
    
    public GoodsItem detail;
}
