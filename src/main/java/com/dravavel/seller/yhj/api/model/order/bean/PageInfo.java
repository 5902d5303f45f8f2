/*
 * Plain holder for paging, keyword filter and sort options, with no behavior.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

public class PageInfo {
    public int pageSize;
    public int pageNum;
    public String keyword;
    public String status;
    public String sortField;
    public String sortOrder;
}
