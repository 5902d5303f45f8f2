/*
 * One page of goods: items starts as an empty list, while totalCount and pageIndex start at zero.
 */
package com.dravavel.seller.yhj.api.model.goods.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

import java.util.ArrayList;

public class ListResult extends BaseResponse {

    public ArrayList<GoodsItem> items = new ArrayList<GoodsItem>();

    public int totalCount;

    public int pageIndex;
    
}
