/*
 * Response with a list of CategoryNode roots; the list starts empty, not null.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

import java.util.ArrayList;

public class CategoryListResult extends BaseResponse {
    public ArrayList<CategoryNode> categories = new ArrayList<CategoryNode>();
}
