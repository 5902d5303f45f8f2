/*
 * Response wrapper whose data holds shop info, cached or fetched.
 */
package com.dravavel.seller.yhj.api.net.shop.model;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class StoreDetailResult extends BaseResponse {
  public ShopInfo data;
}
