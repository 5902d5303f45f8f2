/*
 * Response with a list of ExpressBean entries that starts empty rather than null.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

import java.util.ArrayList;

public class SalesStatResult extends BaseResponse {

    public ArrayList<ExpressBean> expressList = new ArrayList<ExpressBean>();

}
