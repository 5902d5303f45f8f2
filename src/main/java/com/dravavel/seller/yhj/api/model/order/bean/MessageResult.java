/*
 * Response adding a message string and a tranStatus string to BaseResponse.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class MessageResult extends BaseResponse {
    public String message;
    public String tranStatus;
}
