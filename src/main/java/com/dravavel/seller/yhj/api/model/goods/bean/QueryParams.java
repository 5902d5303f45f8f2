package com.dravavel.seller.yhj.api.model.goods.bean;

/**
 * Goods list query: orderName is the goods name searched for, orderType the shelf status, sortField
 * the sort column and sortDirection "asc" or "desc". Text fields default to empty strings rather
 * than null, orderType starts as "UP", and page and size start at 0.
 */
public class QueryParams {
    
    public int page;
    public int size;
    public String orderName = "";
    public String orderType = "UP";
    public String sortDirection = "";
    public String sortField = "";

}
