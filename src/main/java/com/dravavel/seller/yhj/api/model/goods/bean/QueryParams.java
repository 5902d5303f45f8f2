package com.dravavel.seller.yhj.api.model.goods.bean;

/**
 * Text fields default to empty strings rather than null, orderType starts as "UP", and page and
 * size start at 0.
 */
public class QueryParams {
    
    public int page;
    public int size;
    public String orderName = "";
    public String orderType = "UP";
    public String keyword = "";
    public String status = "";

}
