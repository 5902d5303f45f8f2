package com.dravavel.seller.yhj.api.model.order.bean;

/**
 * Paging and sort settings. This is a plain holder, not a BaseResponse subtype.
 */
public class PageInfo {
    public int pageSize;
    public int pageNo;
    public String sortField;
    public String sortOrder;
}
