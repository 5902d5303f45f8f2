/*
 * Response wrapper whose data holds the sales statistics.
 */
package com.dravavel.seller.yhj.api.net.shop.model;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class StoreResult extends BaseResponse {
  public StoreData data;
}
