/*
 * Response carrying a single string value, null until assigned.
 */
package com.dravavel.seller.yhj.api.model.goods.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class StringResult extends BaseResponse {

    public String value;
    
}
