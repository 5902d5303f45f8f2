/*
 * Response model wrapping one AccountResponse, which stays null until set.
 */
package com.dravavel.seller.yhj.data.info;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class ItemDetail extends BaseResponse {

	public AccountResponse detail;
	
}
