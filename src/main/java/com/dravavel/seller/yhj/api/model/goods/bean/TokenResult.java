/*
 * Response carrying a single token string, null until assigned.
 */
package com.dravavel.seller.yhj.api.model.goods.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class TokenResult extends BaseResponse {
    
    public String token;
}
