/*
 * Response model holding a key, a value and a unit, each empty by default.
 */
package com.dravavel.seller.yhj.data.info;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class ExtraInfo extends BaseResponse {

	public String key = "";
	public String value = "";
	public String unit = "";

}
