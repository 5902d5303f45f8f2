/*
 * Response reporting an order's id, status and status message as strings.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class StatusResult extends BaseResponse {
    public String orderId;
    public String status;
    public String statusMessage;
}
